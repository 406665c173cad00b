package xsna

import android.os.Handler
import android.os.Looper

/** Posts work to the main thread. */
object UiHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(action: () -> Unit) {
        handler.post(action)
    }
}
