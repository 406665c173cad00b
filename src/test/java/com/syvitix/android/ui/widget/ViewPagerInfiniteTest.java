/*
 * Checks that ViewPagerInfinite's auto scroll advances one page per delay, and only after
 * startAutoScroll. A list reporting a scroll pauses it, and stopAutoScroll ends it.
 * attachedPager() builds the pager in a set-up activity with a delay attribute of "3" and a
 * five-page adapter. pass() moves main-looper time in 16 ms steps and calls computeScroll after
 * each step, so page changes finish without real drawing. Each check waits a little over one
 * delay, or well over two, to tell one advance from none.
 */
package com.syvitix.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syvitix.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerInfiniteTest {

    private static ViewPagerInfinite attachedPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 3100 ms waits below fit a delay of three seconds: one page per wait, never two.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.vpi_autoScrollDelay, "3").build();
        ViewPagerInfinite pager = new ViewPagerInfinite(activity, attrs);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Five pages let the item reach 2 without wrapping around.
                return 5;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is added to the container and returned as its own key, so
                // isViewFromObject compares by identity.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        return pager;
    }

    /** Lets the time pass frame by frame, the pager animating its pages as its frames would. */
    private static void pass(ViewPagerInfinite pager, Duration time) {
        // Rounds up to whole steps: 3100 ms runs 194 steps, 3104 ms in all.
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void advancesEveryDelayOnlyWhileEnabledAndListIdle() {
        ViewPagerInfinite pager = attachedPager();
        pass(pager, Duration.ofSeconds(4));
        assertEquals("no auto scroll before it is started", 0, pager.getCurrentItem());

        pager.startAutoScroll();
        // Just past one delay, so exactly one page advances.
        pass(pager, Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());

        // A touch scroll pauses it; seven seconds cover two delays, yet the item stays at 1.
        pager.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        pass(pager, Duration.ofSeconds(7));
        assertEquals("a scrolling list pauses it", 1, pager.getCurrentItem());

        // Back to idle, the next delay advances to page 2.
        pager.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        pass(pager, Duration.ofMillis(3100));
        assertEquals(2, pager.getCurrentItem());

        pager.stopAutoScroll();
        // After stopping, seven seconds leave it at page 2.
        pass(pager, Duration.ofSeconds(7));
        assertEquals(2, pager.getCurrentItem());
    }
}
