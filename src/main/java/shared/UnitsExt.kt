package shared

import com.vk.core.util.Screen

/** This many dp in pixels. */
fun Int.toPx(): Int = Screen.dp(this)
