package uh0

import com.vk.core.ui.tracking.UiTrackingScreen

/** A part of a screen that adds what it shows to the screen the UI tracking reports. */
interface ScreenTrackable {
    fun trackScreen(screen: UiTrackingScreen)
}
