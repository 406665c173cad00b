package com.vk.core.ui.tracking

/** A screen as the navigation tracking knows it: the stat's name of the screen. */
data class UiTrackingScreen(val screen: Enum<*>)
