/*
 * Checks the SMS broadcast receiver. After register, it passes the consent Intent of a successful
 * SMS_RETRIEVED broadcast to its callback and drops the other broadcasts. It also refuses an
 * unregister that had no matching register. The callback appends to received, so tests can count
 * what was handed over.
 */
package com.vk.auth.verification.otp.method_selector.sms

import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtpSmsReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Intent>()
    private val receiver = OtpSmsReceiver(context) { received.add(it) }

    /**
     * Builds the broadcast the SMS retriever sends; a null consent leaves that extra out, which
     * models a success that carries no consent Intent.
     */
    private fun retrieved(statusCode: Int, consent: Intent?): Intent =
        Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(statusCode))
            .also { if (consent != null) it.putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent) }

    @Test
    fun successBroadcastHandsTheConsentIntentOver() {
        receiver.register()
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        context.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS, consent), SmsRetriever.SEND_PERMISSION)
        // Robolectric queues broadcasts on the main looper, so idling it delivers them before the
        // assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(1, received.size)
        assertEquals(consent.action, received[0].action)
        receiver.unregister()
    }

    @Test
    fun timeoutOrMissingConsentIsDropped() {
        receiver.register()
        // A timeout is dropped even though it carries a consent Intent, and a success without one
        // is dropped too.
        context.sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT, Intent("x")), SmsRetriever.SEND_PERMISSION)
        context.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS, null), SmsRetriever.SEND_PERMISSION)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(received.isEmpty())
        receiver.unregister()
    }

    @Test(expected = IllegalArgumentException::class)
    fun unregisterWithoutRegisterThrows() {
        // Unregistering a receiver that was never registered must throw IllegalArgumentException.
        receiver.unregister()
    }
}
