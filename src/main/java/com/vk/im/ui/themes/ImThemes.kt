package com.vk.im.ui.themes

import com.vk.im.ui.R

/**
 * The theme the messenger's chat screens are drawn in: the chat style over the app's theme.
 */
object ImThemes {
    val currentTheme: Int
        get() = R.style.VkIm_Theme_Chat
}
