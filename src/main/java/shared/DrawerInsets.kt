package shared

import com.vk.core.util.Screen

/** The side drawer's widths. */
object DrawerInsets {
    /** A drawer narrower than 360dp spends no room on side margins. */
    @JvmStatic
    fun isNarrow(width: Int): Boolean = width < Screen.dp(360)
}
