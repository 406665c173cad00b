package xsna

import com.vk.core.ui.tracking.UiTrackingScreen

/** A screen that names itself to the UI tracking: [trackScreen] fills the [UiTrackingScreen] it is shown as. */
interface TrackableScreen {
    fun trackScreen(screen: UiTrackingScreen) {}
}
