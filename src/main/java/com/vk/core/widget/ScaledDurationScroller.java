package com.vk.core.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scroll durations are multiplied by a factor (1 keeps them as asked), so a
 * pager can turn its pages faster or slower.
 */
public class ScaledDurationScroller extends Scroller {

    private double scrollDurationFactor = 1.0;

    public ScaledDurationScroller(Context context) {
        super(context);
    }

    public ScaledDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    public double getScrollDurationFactor() {
        return scrollDurationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
    }
}
