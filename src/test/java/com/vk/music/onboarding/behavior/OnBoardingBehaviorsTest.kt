/*
 * Checks two coordinator behaviors by calling their callbacks directly on views built from a
 * Robolectric activity, with no layout pass. In one case the app bar behavior is turned off and
 * must refuse a vertical nested scroll. In the other, a measured plain view plays the app bar and
 * is moved, and the search field behavior must place the field, set its height and report a change
 * only when something moved.
 */
package com.vk.music.onboarding.behavior

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnBoardingBehaviorsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and a theme set
     * in one test does not carry into the other.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aDisabledAppBarRefusesNestedScroll() {
        // The theme goes on before any view is built, because views read their styled attributes
        // from the context when they are constructed.
        activity.setTheme(com.vk.im.R.style.VkIm_Theme)
        val parent = CoordinatorLayout(activity)
        val appBar = AppBarLayout(activity)
        val list = View(activity)
        parent.addView(appBar)
        parent.addView(list)
        val behavior = DisableableAppBarLayoutBehavior(activity, null)
        behavior.enabled = false
        assertFalse(behavior.onStartNestedScroll(parent, appBar, list, list, View.SCROLL_AXIS_VERTICAL, 0))
    }

    @Test
    fun theSearchFieldFollowsTheAppBarAndShrinksUnderTheToolbar() {
        activity.setTheme(com.vk.im.R.style.VkIm_Theme)
        val behavior = SearchFieldToToolbarBehavior(activity, null)
        // The toolbar height is read from the theme, and every expected position and height below
        // derives from it.
        assertTrue(behavior.toolbarHeight > 0)
        val parent = CoordinatorLayout(activity)
        val field = FrameLayout(activity).apply { layoutParams = ViewGroup.LayoutParams(100, behavior.maxHeight) }
        val appBar = View(activity)
        // The view is three toolbar heights tall, so at y = 0 its bottom is at 3t, and at y = -2t
        // only one toolbar height, t, still shows.
        appBar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(behavior.toolbarHeight * 3, View.MeasureSpec.EXACTLY))

        appBar.y = 0f
        assertTrue(behavior.onDependentViewChanged(parent, field, appBar))
        assertEquals(behavior.toolbarHeight * 3f, field.y, 1f)
        assertEquals(SearchFieldToToolbarBehavior.minHeight, field.layoutParams.height)
        // The same place again is no change.
        assertFalse(behavior.onDependentViewChanged(parent, field, appBar))

        // Scrolled up to the toolbar: the field sits at the top at its full height.
        appBar.y = -behavior.toolbarHeight * 2f
        assertTrue(behavior.onDependentViewChanged(parent, field, appBar))
        assertEquals(0f, field.y, 1f)
        assertEquals(behavior.maxHeight, field.layoutParams.height)
    }
}
