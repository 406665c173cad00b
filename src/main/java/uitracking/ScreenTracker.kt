package uitracking

import com.vk.core.ui.tracking.UiTrackingScreen

/** Something shown to the user that names the statistics screen it stands for. */
interface ScreenTracker {
    fun fillTrackingScreen(screen: UiTrackingScreen) {}
}
