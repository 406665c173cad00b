package common

import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen

/**
 * Facts about the device's screen that layouts depend on.
 */
object ResourceHelper {
    /** A compact screen is a phone's one: not a tablet. */
    @JvmStatic
    val isCompact: Boolean
        get() = !Screen.isTablet(AppContextHolder.context)

    /** The style the maps are drawn in: the dark one under a dark theme. */
    @JvmStatic
    val mapStyle: String
        get() = if (ThemeHelper.isDark()) "dark" else "light"

    @JvmStatic
    fun getDimensionPixelSize(id: Int): Int = AppContextHolder.context.resources.getDimensionPixelSize(id)
}
