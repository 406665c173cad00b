/*
 * Sends synthetic touch events to a SwipeableRecyclerView laid out at 500 × 800 px with no items,
 * then reads its swipe flags. Each gesture starts with ACTION_DOWN. A flag is set on a later move
 * once the travel passes a slop, and ACTION_UP clears it.
 */
package com.vk.libvideo.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.core.util.Screen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwipeableRecyclerViewTest {

    /**
     * Measure and layout give the list real bounds so the touch coordinates land inside it.
     */
    private val list = SwipeableRecyclerView(RuntimeEnvironment.getApplication(), null).apply {
        layoutManager = LinearLayoutManager(context)
        measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 500, 800)
    }

    private fun touch(action: Int, x: Float, y: Float): Boolean {
        // Down time and event time are the same, and metaState is 0.
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)
        // The event is recycled after dispatch because MotionEvent.obtain takes it from a pool.
        return list.dispatchTouchEvent(event).also { event.recycle() }
    }

    @Test
    fun pullDownPastSlopOnListAtItsEndIsVerticalSwipeAndUpEndsIt() {
        val y = Screen.dp(100f).toFloat()
        touch(MotionEvent.ACTION_DOWN, 100f, y)
        // 3 dp down stays within the slop, while the 6 dp move below passes it.
        touch(MotionEvent.ACTION_MOVE, 100f, y + Screen.dp(3f))
        assertFalse(list.isVerticalSwipeActive())
        touch(MotionEvent.ACTION_MOVE, 100f, y + Screen.dp(6f))
        assertTrue(list.isVerticalSwipeActive())
        // A vertical swipe does not also set the horizontal flag.
        assertFalse(list.isHorizontalSwipeActive())

        touch(MotionEvent.ACTION_UP, 100f, y + Screen.dp(6f))
        assertFalse(list.isVerticalSwipeActive())
    }

    @Test
    fun onlyRightwardMovementPastSlopIsHorizontalSwipe() {
        val y = Screen.dp(100f).toFloat()
        touch(MotionEvent.ACTION_DOWN, 200f, y)
        // A 40 dp move to the left does not count, however far past the slop it goes.
        touch(MotionEvent.ACTION_MOVE, 200f - Screen.dp(40f), y)
        assertFalse(list.isHorizontalSwipeActive())
        // A 26 dp move to the right of the down point is past the slop.
        touch(MotionEvent.ACTION_MOVE, 200f + Screen.dp(26f), y)
        assertTrue(list.isHorizontalSwipeActive())
    }

    @Test
    fun gestureStartedInTopBandIsSwallowedAndNeverSwipes() {
        // A down 10 dp from the top returns true, so the list consumes it. The later diagonal move
        // then sets neither flag.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100f, Screen.dp(10f).toFloat()))
        touch(MotionEvent.ACTION_MOVE, 100f + Screen.dp(40f), Screen.dp(40f).toFloat())
        assertFalse(list.isHorizontalSwipeActive())
        assertFalse(list.isVerticalSwipeActive())
    }
}
