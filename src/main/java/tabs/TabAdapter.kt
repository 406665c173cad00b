package tabs

import com.google.android.material.tabs.TabLayout
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat

/** Reports the screen of the tab that gets selected: the n-th tab is the n-th of [setScreens]. */
class TabAdapter : TabLayout.OnTabSelectedListener {
    private var screens: List<SchemeStat.EventScreen> = emptyList()

    fun setScreens(screens: List<SchemeStat.EventScreen>) {
        this.screens = screens
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        screens.getOrNull(tab.position)?.let { UiTracker.onScreenShown(UiTrackingScreen(it)) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
