/*
 * Foreground service that shows a caller ID overlay and looks up the organization behind a phone
 * number. start sets the running flag and starts the service in the foreground with the number,
 * and onCreate posts the foreground notification built from the service components' config. Each
 * onStartCommand either schedules a delayed stop or shows the overlay once and replaces any
 * earlier LookupTask. The new task's callback passes the result or the error to the notifier.
 * onDestroy cancels the notification, hides the overlay and cancels the lookup.
 */
package com.vk.callerid.overlay

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.vk.callerid.data.pojo.Organization
import kotlin.LazyThreadSafetyMode
import androidx.core.app.NotificationChannelCompat as ChannelConfig
import androidx.core.content.ContextCompat
import xsna.Logger2
import xsna.LookupTask
import androidx.core.app.NotificationCompat as NotificationBuilder
import xsna.OrganizationCallback
import androidx.core.app.NotificationManagerCompat as OverlayManager
import xsna.OverlayView

class CallerIdService : Service() {

    companion object {

        /**
         * Set by start and cleared in onStartCommand and onDestroy, so it is true only between a
         * start request and its delivery.
         */
        var running = false

        private fun createIntent(context: Context) = Intent(context, CallerIdService::class.java)

        fun start(context: Context, phone: String) {
            running = true
            ContextCompat.startForegroundService(
                context, createIntent(context).putExtra("phone", phone)
            )
        }

        fun stop(context: Context) {
            val intent = createIntent(context)
            // On API 26 and above, while a start is still pending, the stop is sent through
            // startForegroundService with a stop_service extra so the service can stop itself. In
            // every other case stopService is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && running) {
                context.startForegroundService(
                    intent.putExtra("stop_service", true)
                )
            } else {
                context.stopService(intent)
            }
        }
    }

    private val serviceComponents = Logger2.instance.createServiceComponents()
    private val notifier = serviceComponents.getNotifier()
    private val tracker = Logger2.instance.createTracker()
    private val windowManagerLazy: Lazy<OverlayManager>

    private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    private var overlayWindow: OverlayView? = null
    private var lookup: LookupTask? = null

    private fun getMainHandler() = mainHandlerLazy.value

    init {
        // With lazy, OverlayManager.from(this) runs on first use in onCreate rather than while the
        // service is being constructed.
        windowManagerLazy = lazy(LazyThreadSafetyMode.NONE) { OverlayManager.from(this) }
    }

    private fun getWindowManager(): OverlayManager {
        return windowManagerLazy.value
    }

    private fun startForegroundNotification() {
        val notificationConfig = serviceComponents.getNotificationConfig()
        val channelId = notificationConfig.getChannelId()
        val channelName = notificationConfig.getChannelName()

        // The channel is registered before the notification that names its id is built.
        ChannelConfig.Builder(
            channelId,
            1
        ).setName(channelName).build().also(getWindowManager()::createNotificationChannel)
        val notification = NotificationBuilder.Builder(this, channelId)
            .setOngoing(true).setContentTitle(notificationConfig.getTitle())
            .setContentText(notificationConfig.getText())
            .setSmallIcon(notificationConfig.getSmallIcon())
            .setPriority(1)
            .setCategory(Notification.CATEGORY_SERVICE).build()
        // The notification id 2 used here is the same id that onDestroy cancels.
        startForeground(2, notification)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Binding is unsupported, and error throws IllegalStateException on any bind attempt.
        error("onBind function not implemented for CallerIdService")
    }

    override fun onCreate() {
        Logger2.instance.log("CallerIdService: onCreate()")
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The flag is cleared because the pending start has now arrived, so a later stop falls
        // back to stopService.
        running = false
        Logger2.instance.log("CallerIdService: onStartCommand()")
        val result = super.onStartCommand(intent, flags, startId)
        // A null intent returns the default result without touching the overlay or the lookup.
        if (intent == null) return result

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            intent.hasExtra("stop_service")) {
            scheduleStop()
            return result
        }

        // Only the first command creates and shows the overlay; later commands keep the same one.
        if (overlayWindow == null) {
            val view = serviceComponents.getView()
            OverlayView(view, this).apply {
                show()
                tracker?.onServiceStarted()
                overlayWindow = this
            }
        }
        intent.getStringExtra("phone")?.let { phone ->
            lookup?.also {
                it.cancel()
            }
            lookup = LookupTask(
                this, phone, object : OrganizationCallback {

                    override fun onSuccess(organization: Organization) {
                        notifier.showOrganization(organization)
                        Logger2.instance.log("CallerIdService success: $organization")
                    }

                    override fun onFailure(e: Throwable) {
                        notifier.onError(e)
                        Logger2.instance.log("CallerIdService error: ${e.message ?: ""}")
                    }
                }
            )
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        running = false
        Logger2.instance.log("CallerIdService: onDestroy()")
        getWindowManager().cancel(2)
        // stopForeground(false) leaves the notification in place, which is why id 2 is cancelled
        // explicitly just above.
        stopForeground(false)
        overlayWindow?.also {
            it.hide()
            tracker?.onServiceStopped()
        }
        lookup?.cancel()
    }

    private fun scheduleStop() {
        // The stop runs 500 ms later on the main looper, after this command has already returned
        // its result.
        getMainHandler().postDelayed({
            stopForeground(false)
            stopSelf()
        }, 500L)
    }
}
