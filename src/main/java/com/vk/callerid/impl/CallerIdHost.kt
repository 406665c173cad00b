package com.vk.callerid.impl

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.vk.api.base.ApiRequest
import com.vk.callerid.data.pojo.Organization
import com.vk.callerid.overlay.CallerIdService
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.log.L
import com.vk.metrics.eventtracking.VkTracker
import xsna.CallerIdNotificationConfig
import xsna.CallerIdNotifier
import xsna.CallerIdServiceComponents
import xsna.CallerIdTracker
import xsna.Logger2

/**
 * What the app gives the caller ID: the receiver acts for a signed-in user, calls from the user's own
 * contacts are never looked up, the lookup service shows the organization found for the number in a
 * notification and in its overlay (nothing for an unknown number), and calls are counted by the
 * app's tracker.
 */
object CallerIdHost : Logger2 {
    private const val CHANNEL_ID = "caller_id"
    private const val ORGANIZATION_NOTIFICATION_ID = 3

    private val context: Context get() = AppContextHolder.context

    override fun isReceiverAllowed() = ApiRequest.accessToken != null

    override fun isContactCheckEnabled() = true

    override fun createServiceComponents(): CallerIdServiceComponents = Components()

    override fun createTracker(): CallerIdTracker = Tracker

    override fun log(message: String) {
        L.d("CallerId", message)
    }

    /** The overlay's view shows the organization once it is found; until then it is hidden. */
    private class Components : CallerIdServiceComponents, CallerIdNotifier, CallerIdNotificationConfig {
        private val view by lazy {
            TextView(context).apply {
                visibility = View.GONE
                setPadding(32, 32, 32, 32)
                setBackgroundColor(0xFF2688EB.toInt())
                setTextColor(0xFFFFFFFF.toInt())
            }
        }

        override fun getNotifier(): CallerIdNotifier = this

        override fun getNotificationConfig(): CallerIdNotificationConfig = this

        override fun getView(): View = view

        override fun getChannelId() = CHANNEL_ID

        override fun getChannelName(): String = context.getString(R.string.caller_id_onboarding_title)

        override fun getTitle(): String = context.getString(R.string.caller_id_onboarding_title)

        override fun getText(): String = context.getString(R.string.caller_id_notification_text)

        override fun getSmallIcon() = R.drawable.ic_phone_outline_24

        override fun onRinging(number: String) = hide()

        /** An answered call keeps what is shown until it ends. */
        override fun onOffhook(number: String) = log("offhook $number")

        /** The call ended: the organization's notification goes, and the lookup service with its overlay. */
        override fun onIdle(number: String) {
            hide()
            CallerIdService.stop(context)
        }

        override fun showOrganization(organization: Organization) {
            view.text = context.getString(R.string.caller_id_organization, organization.name, organization.categoryName)
            view.visibility = View.VISIBLE
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(organization.name)
                .setContentText(organization.categoryName)
                .setSmallIcon(getSmallIcon())
                .build()
            NotificationManagerCompat.from(context).notify(ORGANIZATION_NOTIFICATION_ID, notification)
        }

        override fun onError(e: Throwable) = hide()

        private fun hide() {
            view.visibility = View.GONE
            NotificationManagerCompat.from(context).cancel(ORGANIZATION_NOTIFICATION_ID)
        }
    }

    /** Counts the calls and the lookup service's runs in the app's metrics; numbers are not sent. */
    private object Tracker : CallerIdTracker {
        override fun onRinging(number: String) = track("ringing")

        override fun onOffhook(number: String) = track("offhook")

        override fun onIdle(number: String) = track("idle")

        override fun onReport(number: String, contactExists: Boolean) =
            VkTracker.logEvent("caller_id_report", "contact", contactExists)

        override fun onServiceStarted() = track("service_started")

        override fun onServiceStopped() = track("service_stopped")

        private fun track(action: String) = VkTracker.logEvent("caller_id", "action", action)
    }
}
