package xsna

import com.vk.core.ui.tracking.UiTrackingScreen

/** A screen that fills in what the navigation tracking records of it. */
interface TrackedScreen {
    fun setupUiTracking(screen: UiTrackingScreen) {}
}
