package shared

import android.util.Log

/**
 * The app's log of unexpected but harmless states.
 */
object AppLogger {
    fun log(message: String) {
        Log.w("App", message)
    }
}
