package xsna

import com.google.android.material.tabs.TabLayout

/**
 * The pickers' tabs: as wide as their titles, scrollable when they don't fit.
 */
object TabLayoutStyler {
    fun style(tabLayout: TabLayout) {
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.isTabIndicatorFullWidth = false
    }
}
