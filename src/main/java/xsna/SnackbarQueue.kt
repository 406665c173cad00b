package xsna

import android.os.Handler
import android.os.Looper
import com.vk.core.snackbar.VkSnackbar

/**
 * Shows the app's snackbars one at a time: each one waits for the delay it was given and for the
 * one shown before it to go.
 */
class SnackbarQueue private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var freeAt = 0L

    fun show(builder: VkSnackbar.Builder, delayMs: Long) {
        val now = android.os.SystemClock.uptimeMillis()
        val at = maxOf(now + delayMs, freeAt)
        val snackbar = builder.build()
        freeAt = at + snackbar.durationMs
        handler.postAtTime({ snackbar.show() }, at)
    }

    companion object {
        private val INSTANCE = SnackbarQueue()

        @JvmStatic
        fun getInstance(): SnackbarQueue = INSTANCE
    }
}
