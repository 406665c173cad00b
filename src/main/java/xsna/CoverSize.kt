package xsna

import android.content.Context
import com.vk.core.util.Screen

/** The size of a community's cover: the width of the screen (at most [MAX_WIDTH_DP] on large screens) at 3:1. */
object CoverSize {
    private const val MAX_WIDTH_DP = 640
    private const val RATIO = 3f

    @JvmStatic
    fun height(context: Context): Int = ((Screen.width(context) - 2 * horizontalInset(context)) / RATIO).toInt()

    /** The space left on each side of the cover on a large screen. */
    @JvmStatic
    fun horizontalInset(context: Context): Int =
        if (Screen.isLargeScreen(context)) maxOf(0, (Screen.width(context) - Screen.dp(MAX_WIDTH_DP)) / 2) else 0
}
