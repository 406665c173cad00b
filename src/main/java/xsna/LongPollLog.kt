package xsna

import android.util.Log

/**
 * The log of the engine's long poll.
 */
object LongPollLog {
    private const val TAG = "ImLongPoll"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }
}
