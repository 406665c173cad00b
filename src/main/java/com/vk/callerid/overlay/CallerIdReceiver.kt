/*
 * Handles phone-state broadcasts for a caller ID overlay. onReceive formats the incoming number,
 * checks that the action, the phone and call-log permissions, the overlay permission and the
 * stored settings all allow handling, and then routes by call state. On ringing it marks the
 * overlay visible, and for numbers that fail the contact check it also starts CallerIdService and
 * notifies. Off-hook and idle act only when caller ID is enabled, and idle also hides the overlay
 * and reports the call. Settings are created once and reused, while the notifier and tracker come
 * lazily from Logger2.instance.
 */
package com.vk.callerid.overlay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.Settings
import android.telephony.TelephonyManager
import xsna.CallReporter
import xsna.CallerIdSettings
import androidx.core.content.ContextCompat
import xsna.Logger2
import xsna.PhoneNumberFormatter

class CallerIdReceiver : BroadcastReceiver() {

    companion object

    private var settings: CallerIdSettings? = null
    /**
     * This is built on the first getNotifier() call, so a broadcast that exits early never creates
     * service components.
     */
    private val notifierLazy = lazy { Logger2.instance.createServiceComponents().getNotifier() }
    private val trackerLazy = lazy { Logger2.instance.createTracker() }
    private val numberFormatter = PhoneNumberFormatter()

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.instance.log("CallerIdReceiver: onReceive()")
        // A broadcast with no incoming-number extra is dropped before any permission or state
        // check.
        val number = extractNumber(intent) ?: return
        if (canReceiveCall(intent.action, context)) {
            Logger2.instance.log("CallerIdReceiver: availableToReceive")
            val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            // A state other than these three, or a missing state extra, matches no branch and
            // nothing happens.
            when {
                state == TelephonyManager.EXTRA_STATE_RINGING ->  handleRinging(context, number)
                state == TelephonyManager.EXTRA_STATE_OFFHOOK -> handleOffhook(context, number)
                state == TelephonyManager.EXTRA_STATE_IDLE -> handleIdle(context, number)
            }
        }
    }

    private fun canReceiveCall(action: String?, context: Context): Boolean {
        // The checks run left to right and stop at the first false, so settings are only loaded
        // once the receiver flag, the action and the permissions have passed.
        return Logger2.instance.isReceiverAllowed() &&
            action == TelephonyManager.ACTION_PHONE_STATE_CHANGED &&
            hasPhonePermissions(context) &&
            canDrawOverlays(context) &&
            getSettings(context).isOverlayAllowed()
    }

    private fun hasPhonePermissions(context: Context): Boolean {
        return hasPermission(context, "android.permission.READ_PHONE_STATE") &&
            hasPermission(context, "android.permission.READ_CALL_LOG")
    }

    private fun extractNumber(intent: Intent): String? {
        return intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)?.let {
            numberFormatter.format(it)
        }
    }

    private fun handleRinging(context: Context, number: String) {
        // isContactLookupAllowed is true only when the contact check is on and the number is a
        // saved contact. So the service and the ringing notice run for unknown numbers, and for
        // every number when the check is off.
        if (!isContactLookupAllowed(context, number)) {
            getNotifier().onRinging(number)
            CallerIdService.start(context, number)
        }
        // Ringing is handled whether or not isEnabled returns true; only off-hook and idle consult
        // it.
        setOverlayVisible(context, true)
        getTracker()?.onRinging(number)
    }

    private fun handleOffhook(context: Context, number: String) {
        if (isEnabled(context).not()) return

        if (!isContactLookupAllowed(context, number)) {
            getNotifier().onOffhook(number)
        }
        getTracker()?.onOffhook(number)
    }

    private fun handleIdle(context: Context, number: String) {
        if (isEnabled(context).not()) return

        if (!isContactLookupAllowed(context, number)) {
            getNotifier().onIdle(number)
        }
        setOverlayVisible(context, false)
        getTracker()?.onIdle(number)
        // The call is reported after the overlay flag is cleared and the tracker has seen the idle
        // state.
        reportCall(context, number)
    }

    private fun getSettings(context: Context): CallerIdSettings {
        // The first CallerIdSettings is cached in this receiver instance, and later calls reuse it
        // whatever context they pass.
        return settings ?: CallerIdSettings(context).also { settings = it }
    }

    fun isEnabled(context: Context): Boolean {
        return getSettings(context).isCallerIdEnabled()
    }

    fun setOverlayVisible(context: Context, isVisible: Boolean) {
        getSettings(context).setOverlayVisible(isVisible)
    }

    fun canDrawOverlays(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun getNotifier() = notifierLazy.value

    private fun getTracker() = trackerLazy.value

    private fun isContactLookupAllowed(context: Context, number: String): Boolean {
        return Logger2.instance.isContactCheckEnabled() && contactExists(
            context,
            number
        )
    }

    /**
     * Returns false without error when READ_CONTACTS is missing, the query returns null, no row
     * matches, or reading the cursor throws. Matching is left to the contacts provider through the
     * encoded PhoneLookup filter URI.
     */
    private fun contactExists(context: Context, phoneNumber: String): Boolean {
        var result = false
        if (hasPermission(context, "android.permission.READ_CONTACTS")) {
            val uri: Uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)
            )
            val projection = arrayOf(ContactsContract.PhoneLookup.NUMBER)
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                try {
                    if (cursor.moveToFirst()) {
                        result = true
                    }
                } catch (e: Exception) {
                    Logger2.instance.log("isContactExists exception: ${e.message}")
                }
            }
        }
        return result
    }

    private fun reportCall(context: Context, number: String) {
        // Stays 0 unless the newest call log entry is incoming. For example, a latest outgoing
        // call of 120 seconds reports 0, while a latest incoming call of 45 seconds reports 45.
        var duration = 0
        if (hasPermission(context, "android.permission.READ_CALL_LOG")) {
            // Only the most recent call log entry is needed
            val uri = CallLog.Calls.CONTENT_URI.buildUpon().encodedQuery("limit=1").build()
            // Sorting by date descending puts the latest call in the first row that moveToFirst
            // reads.
            context.contentResolver.query(uri, null, null, null, "${CallLog.Calls.DATE} DESC")?.use { cursor ->
                try {
                    val type = cursor.getColumnIndex(CallLog.Calls.TYPE)
                    val duration_ = cursor.getColumnIndex(CallLog.Calls.DURATION)
                    if (cursor.moveToFirst()) {
                        if (cursor.getString(type).toInt() == CallLog.Calls.INCOMING_TYPE) {
                            duration = cursor.getString(duration_).toInt()
                        }
                        Logger2.instance.log("call duration = $duration")
                    }
                } catch (e: Exception) {
                    Logger2.instance.log("sendReportCallRequest exception: ${e.message}")
                }
            }
        }
        // Contact presence is checked here directly, without the isContactCheckEnabled flag that
        // isContactLookupAllowed applies.
        val contactExists = contactExists(context, number)
        getTracker()?.onReport(number, contactExists)
        CallReporter().report(context, number, duration, contactExists)
    }
}
