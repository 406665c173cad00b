/*
 * Shares one main-looper Handler, created lazily on first use.
 */
package z90

import android.os.Handler
import android.os.Looper

object HandlerUtils {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainHandler(): Handler = main
}
