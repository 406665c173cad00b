package xsna

import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen

/** What kind of device the app runs on. */
object DeviceHelper {
    @JvmStatic
    fun isTablet(): Boolean = Screen.isTablet(AppContextHolder.context)
}
