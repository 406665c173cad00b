/*
 * Serves two pre-built views to a ViewPager: position 0 gets firstPage and any other position gets
 * secondPage.
 */
package com.vk.clips.viewer.impl.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import shared.BasePagerAdapter
import shared.ClipsPageView

private class ClipsPagerAdapter(
    private val firstPage: ClipsPageView,
    private val secondPage: FrameLayout,
) : BasePagerAdapter() {
    override fun getCount() = 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The returned object is the view itself, which is what the identity check in
        // isViewFromObject relies on.
        return if (position == 0) {
            firstPage
        } else {
            secondPage
        }
    }

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * Assumes the container is a ViewPager and the object is a View.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }
}
