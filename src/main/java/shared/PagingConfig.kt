package shared

import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen

object PagingConfig {
    /** The page size of a list: [phone] items a page, [tablet] on a tablet's larger screen. */
    fun create(phone: Int, tablet: Int): Int = if (Screen.isTablet(AppContextHolder.context)) tablet else phone
}
