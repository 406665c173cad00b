package xsna

import com.vk.core.util.Screen

/** This many dp in pixels of the screen. */
val Int.dp: Int
    get() = Screen.dp(this)
