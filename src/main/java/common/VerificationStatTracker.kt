/*
 * Counts each event of a code check by name and logs it under the tag VerificationStat; count
 * reads a total back, 0 for an event never tracked.
 */
package common

import android.util.Log

/**
 * Counts the events of one code check for the registration statistics.
 */
class VerificationStatTracker {
    /**
     * Insertion order keeps events in the order first seen.
     */
    private val counts = LinkedHashMap<String, Int>()

    private fun track(event: String) {
        counts[event] = (counts[event] ?: 0) + 1
        Log.d("VerificationStat", event)
    }

    fun count(event: String): Int = counts[event] ?: 0

    fun onCodeSent() = track("code_sent")

    fun onCodeRequestError() = track("code_request_error")

    fun onTooManyRequests() = track("too_many_requests")

    fun onRateLimited() = track("rate_limited")

    fun onSmsCodeReceived() = track("sms_code_received")

    fun onCodeChecked() = track("code_checked")

    fun onCodeCheckError() = track("code_check_error")
}
