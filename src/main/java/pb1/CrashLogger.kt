package pb1

import android.util.Log

/** Logs a fault that is caught so the app goes on, with its stack. */
object CrashLogger {
    @JvmStatic
    fun report(e: Throwable) {
        Log.e("CrashLogger", e.message, e)
    }
}
