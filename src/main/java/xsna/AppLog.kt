package xsna

import android.util.Log

/** The app's log of background work: lines and caught errors. */
object AppLog {
    private const val TAG = "App"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun error(error: Throwable) {
        Log.e(TAG, error.message, error)
    }
}
