/*
 * Exposes the application context held by AppContextHolder to Java callers as a static get().
 */
package xsna

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The application's context.
 */
object AppContext {
    @JvmStatic
    fun get(): Context = AppContextHolder.context
}
