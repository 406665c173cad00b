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

    /** Throws when called off the main thread. */
    @JvmStatic
    fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread" }
    }

    @JvmStatic
    fun runOnUiThread(action: Runnable) {
        runOnUiThread { action.run() }
    }

    /** Posts the action to the end of the main thread's queue, even when called on it. */
    @JvmStatic
    fun postOnUi(action: () -> Unit) {
        handler.post(action)
    }

    /** Posts the action to the main thread after the delay. */
    @JvmStatic
    fun postDelayed(action: Runnable, delayMs: Long) {
        handler.postDelayed(action, delayMs)
    }

    /** Drops the action if it is still waiting to run on the main thread. */
    fun removeCallbacks(action: Runnable) {
        handler.removeCallbacks(action)
    }
}
