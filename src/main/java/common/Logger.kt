/*
 * Writes sign-in messages, and errors with their stack traces, under one tag.
 */
package common

import android.util.Log

/**
 * Log of the sign-in flows.
 */
object Logger {
    private const val TAG = "VkAuth"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(error: Throwable) {
        Log.e(TAG, error.message, error)
    }
}
