/*
 * A ViewPager that ignores touch input while a throttle is active and whose page-scroll duration
 * can be scaled. On construction it swaps the pager's internal scroller for a
 * ScaledDurationScroller through reflection, keeping the pager's own interpolator.
 */
package com.vk.stories.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.vk.common.view.BaseViewPager;
import com.vk.core.util.Throttle;
import com.vk.core.widget.ScaledDurationScroller;

import java.lang.reflect.Field;

public class StoriesViewPager extends BaseViewPager {
    /**
     * While this throttle reports throttled, both touch methods return false, so drags are neither
     * intercepted nor consumed.
     */
    private final Throttle throttle = new Throttle(500);
    private ScaledDurationScroller scroller = null;

    public StoriesViewPager(Context context) {
        super(context);
        initScroller();
    }

    public StoriesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public void resetThrottle() {
        throttle.reset();
    }

    public boolean isThrottled() {
        return throttle.isThrottled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (throttle.isThrottled()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (throttle.isThrottled()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    // Replaces ViewPager's private scroller via reflection, reusing its interpolator
    private void initScroller() {
        try {
            final Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);

            final Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance. If any reflective step
            // throws, the pager keeps its default scroller and this field stays null.
            scroller = new ScaledDurationScroller(getContext(), (Interpolator) sInterpolatorField.get(null));
            mScrollerField.set(this, scroller);
        } catch (Exception ignored) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollDurationFactor(scrollFactor);
    }
}
