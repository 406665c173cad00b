/*
 * Bottom sheet behavior for a FrameLayout that starts hideable with a peek height of 85% of the
 * screen height. Nested scrolling lookup is limited to visible views: hidden view groups are
 * skipped, and only visible RecyclerViews count as scrolling children.
 */
package com.vk.music.stories

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.vk.core.dialogs.bottomsheet.modern.impl.CustomisableBottomSheetBehavior
import com.vk.core.util.Screen
import com.vk.extensions.isVisible

class MusicStoryBottomSheetBehavior(activity: AppCompatActivity) : CustomisableBottomSheetBehavior<FrameLayout>(activity) {

    init {
        setHideable(true)
        // For example, a screen height of 2000 gives a peek height of round(1700.0) = 1700.
        setPeekHeight(Math.round(Screen.height() * 0.85f))
        setState(4)
    }

    override fun findScrollingChild(child: View?): View? {
        // Returning null for a hidden ViewGroup stops the search from descending into its
        // children.
        if (child is ViewGroup && !child.isVisible()) {
            return null
        }
        return super.findScrollingChild(child)
    }

    override fun isScrollingChild(view: View?): Boolean {
        return view is RecyclerView && view.isVisible()
    }
}
