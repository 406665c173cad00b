package xsna

import com.syvitix.android.data.Analytics
import com.vk.core.ui.tracking.UiTrackingScreen

/** Reports that the apps or games search was shown, with the screen it was opened from. */
object AppsSearchTracker {
    fun trackShown(screen: UiTrackingScreen?) {
        Analytics.newEvent("search_apps_shown")
            .put("ref", screen?.screen?.name?.lowercase())
            .send()
    }
}
