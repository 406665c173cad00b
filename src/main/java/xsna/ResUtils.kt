package xsna

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.vk.core.util.AppContextHolder

/** The app's strings, taken from its resources outside a screen. */
object ResUtils {
    @JvmStatic
    fun getString(@StringRes res: Int): String = AppContextHolder.context.getString(res)

    @JvmStatic
    fun format(@StringRes res: Int, vararg args: Any?): String = AppContextHolder.context.getString(res, *args)

    @JvmStatic
    fun formatString(@StringRes res: Int, vararg args: Any?): String = format(res, *args)

    /** A dimension resource in pixels. */
    @JvmStatic
    fun getDimen(@DimenRes res: Int): Int = AppContextHolder.context.resources.getDimensionPixelSize(res)
}
