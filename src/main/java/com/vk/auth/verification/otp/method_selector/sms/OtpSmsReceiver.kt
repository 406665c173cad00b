/*
 * Wraps a broadcast receiver for the SMS Retriever consent flow. register() subscribes to
 * SMS_RETRIEVED_ACTION broadcasts, but only from senders holding SmsRetriever.SEND_PERMISSION, and
 * each successful broadcast's consent intent is handed to consentHandler. unregister() must come
 * after a matching register(), because the platform throws when unregistering a receiver that is
 * not registered.
 */
package com.vk.auth.verification.otp.method_selector.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class OtpSmsReceiver(
    private val context: Context,
    private val consentHandler: (Intent) -> Unit
) {
    private val intentFilter by lazy { IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION) }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intentFilter.matchAction(intent.action)) {
                val extras = intent.extras ?: return
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
                // Only SUCCESS reaches the handler. Any other status code ends the callback
                // silently, and so does a missing extras bundle, status or consent intent.
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT) ?: return
                        consentHandler.invoke(consentIntent)
                    }
                }
            }
        }
    }

    fun register() {
        context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    fun unregister() {
        context.unregisterReceiver(receiver)
    }
}
