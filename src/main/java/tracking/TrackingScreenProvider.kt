package tracking

import com.vk.core.ui.tracking.UiTrackingScreen

/** A part of a screen that names itself to the navigation tracking. */
interface TrackingScreenProvider {
    fun footprint(tracking: UiTrackingScreen)
}
