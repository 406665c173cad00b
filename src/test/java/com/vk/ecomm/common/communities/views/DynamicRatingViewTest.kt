/*
 * Drives DynamicRatingView with MotionEvents built in the test on a 500 by 100 layout and records
 * each rating change through its listener as (previous, new, fromUser).
 */
package com.vk.ecomm.common.communities.views

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicRatingViewTest {
    private lateinit var view: DynamicRatingView
    private val changes = mutableListOf<Triple<Float, Float, Boolean>>()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        view = DynamicRatingView(context, null)
        // The view gets a parent before it is measured and laid out.
        FrameLayout(context).addView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 500, 100)
        view.setOnRatingChangedListener { prev, rating, fromUser -> changes.add(Triple(prev, rating, fromUser)) }
    }

    private fun touch(action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // Each event lands at y = 50, the vertical middle, with no meta state; obtain's down time
        // and event time are the same instant.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50f, 0))
    }

    @Test
    fun userSetsRatingByTouchAndRelease() {
        touch(MotionEvent.ACTION_DOWN, 250f)
        touch(MotionEvent.ACTION_UP, 120f)

        assertEquals(2f, view.rating)
        // The press reports 3 with fromUser true and the release reports 2 with fromUser false;
        // the final rating is the release's.
        assertEquals(listOf(Triple(0f, 3f, true), Triple(3f, 2f, false)), changes)
    }

    @Test
    fun positionsOutsideTheStarsClampToTheEnds() {
        // x past the width clamps to 5 and negative x to 0, yet x = 0 still gives 1.
        assertEquals(5f, view.ratingAt(900f))
        assertEquals(0f, view.ratingAt(-10f))
        assertEquals(1f, view.ratingAt(0f))
    }

    @Test
    fun lockedViewIgnoresTouches() {
        view.setLocked(true)
        touch(MotionEvent.ACTION_DOWN, 450f)
        touch(MotionEvent.ACTION_UP, 450f)

        // While locked, neither touch changes the rating or notifies the listener.
        assertEquals(0f, view.rating)
        assertEquals(emptyList<Triple<Float, Float, Boolean>>(), changes)
    }
}
