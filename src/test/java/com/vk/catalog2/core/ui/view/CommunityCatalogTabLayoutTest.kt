/*
 * Builds the tab strip on an activity, binds it to a ViewPager and then gives the pager a two-page
 * adapter. It checks for three tabs: the two page titles, then an ImageView tab that has a
 * drawable. One click on that tab reaches the settings listener once.
 */
package com.vk.catalog2.core.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The communities catalog's tab strip: a tab a page, then the settings icon, which calls its listener. */
@RunWith(RobolectricTestRunner::class)
class CommunityCatalogTabLayoutTest {

    /**
     * Minimal adapter with two pages titled page 0 and page 1. Each page is a blank View added to
     * the pager and removed again on destroy.
     */
    private class Pages : PagerAdapter() {
        override fun getCount() = 2
        override fun getPageTitle(position: Int) = "page $position"
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any = View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun theTabsOfThePagesEndWithTheSettingsIcon() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tabs = CommunityCatalogTabLayout(activity, null)
        val pager = ViewPager(activity)
        var settings = 0
        tabs.setOnSettingsClick { settings++ }
        // The adapter is set only after the strip is bound, so the strip has to pick up the
        // pager's later adapter to build its tabs.
        tabs.setupWithViewPager(pager)
        pager.adapter = Pages()

        assertEquals(3, tabs.tabCount)
        assertEquals(listOf("page 0", "page 1"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val icon = tabs.getTabAt(2)!!.customView as ImageView
        assertTrue(icon.drawable != null)
        icon.performClick()
        assertEquals(1, settings)
    }
}
