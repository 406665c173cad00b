package com.vk.core.ui.themes

/** How the system navigation bar is drawn under a screen: light with dark buttons, or dark with light ones. */
enum class NavigationBarStyle {
    LIGHT,
    DARK
}
