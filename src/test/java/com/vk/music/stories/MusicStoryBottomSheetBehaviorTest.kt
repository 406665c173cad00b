/*
 * Builds the behavior directly from an activity. It checks the behavior's starting state, and
 * which child it treats as the scrolling one, using hand-made view trees with no layout.
 */
package com.vk.music.stories

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The story track picker's sheet: hideable, collapsed to most of the screen, scrolled by its visible list only. */
@RunWith(RobolectricTestRunner::class)
class MusicStoryBottomSheetBehaviorTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theSheetStartsCollapsedAndHideable() {
        val behavior = MusicStoryBottomSheetBehavior(activity)

        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertTrue(behavior.isHideable)
        // The peek height is 85% of the display height, rounded: a 2000 px display gives 1700.
        assertEquals(Math.round(activity.resources.displayMetrics.heightPixels * 0.85f), behavior.peekHeight)
    }

    @Test
    fun onlyAVisibleListOutsideHiddenGroupsScrollsWithTheSheet() {
        val behavior = MusicStoryBottomSheetBehavior(activity)
        // The group is GONE, so the visible RecyclerView inside it must be skipped as well.
        val hiddenGroup = FrameLayout(activity).apply { visibility = View.GONE; addView(RecyclerView(activity)) }
        val hiddenList = RecyclerView(activity).apply { visibility = View.INVISIBLE }
        val shownList = RecyclerView(activity)
        val content = LinearLayout(activity).apply {
            addView(hiddenGroup)
            addView(hiddenList)
            addView(shownList)
        }

        // Of the three candidates, only this list is visible and has no hidden parent.
        assertSame(shownList, behavior.findScrollingChild(content))
        content.removeView(shownList)
        // With no such list left, the result is null.
        assertNull(behavior.findScrollingChild(content))
    }
}
