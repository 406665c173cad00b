package common

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The application context, for code that has no view or fragment at hand.
 */
object AppContext {
    @JvmStatic
    fun get(): Context = AppContextHolder.context
}
