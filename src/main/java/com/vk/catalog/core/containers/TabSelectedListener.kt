/*
 * Keeps the ViewPager in step with tab taps and tells the TabbedVh when the already selected tab
 * is tapped again.
 */
package com.vk.catalog.core.containers

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class TabSelectedListener(pager: ViewPager, private val containerDelegate: TabbedVh) : TabLayout.ViewPagerOnTabSelectedListener(pager) {

    override fun onTabReselected(tab: TabLayout.Tab) {
        containerDelegate.notifyCatalogFragment()
    }
}
