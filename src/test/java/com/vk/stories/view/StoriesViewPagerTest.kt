package com.vk.stories.view

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The stories pager: after resetThrottle it ignores touches for 500 ms, and its page scroller is
 * its own, so the scroll duration can be scaled.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesViewPagerTest {

    @Test
    fun touchesAreIgnoredForHalfASecondAfterAThrottleReset() {
        val pager = StoriesViewPager(RuntimeEnvironment.getApplication())
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertFalse(pager.isThrottled)

        pager.resetThrottle()
        assertTrue(pager.isThrottled)
        assertFalse(pager.onInterceptTouchEvent(down))
        assertFalse(pager.onTouchEvent(down))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertTrue(pager.isThrottled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        assertFalse(pager.isThrottled)

        // The pager's own scroller was installed in place of ViewPager's: scaling does not throw.
        pager.setScrollDurationFactor(2.0)
    }
}
