package xsna

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs the action at once when called on the main thread, otherwise posts it there. */
    @JvmStatic
    fun runOnUiThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post(action)
        }
    }

    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        runOnUiThread { action.run() }
    }
}
