package common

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
}
