package xsna

import android.util.Log

/**
 * The app's log of things that went wrong but did not stop it.
 */
object Logger {
    private const val TAG = "App"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun log(error: Throwable) {
        Log.w(TAG, error.message, error)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
