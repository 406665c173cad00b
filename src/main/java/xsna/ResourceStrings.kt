package xsna

import androidx.annotation.StringRes
import com.vk.core.util.AppContextHolder

/**
 * The app's strings, for code that has no context at hand.
 */
object ResourceStrings {
    @JvmStatic
    fun getString(@StringRes id: Int): String = AppContextHolder.context.getString(id)
}
