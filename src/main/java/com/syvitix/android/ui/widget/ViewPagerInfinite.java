/*
 * A pager that can advance one page at a time on a timer, posting itself as the Runnable with
 * postDelayed. A step is scheduled only when the styled delay is positive, startAutoScroll has
 * been called, and both the pager and any list that reports to it as an AbsListView scroll
 * listener are idle. Any scroll cancels the pending step, and a return to idle schedules a new
 * one.
 */
package com.syvitix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.vk.common.view.BaseViewPager;

public class ViewPagerInfinite extends BaseViewPager implements AbsListView.OnScrollListener, Runnable {

    private int autoScrollDelay = 0;
    private int pageMargin = 0;
    private boolean attached = false;
    private boolean autoScrollEnabled = false;
    /**
     * Both states start idle (0), so nothing blocks scheduling before the first scroll events
     * arrive.
     */
    private int pageScrollState = 0;
    private int listScrollState = 0;

    public ViewPagerInfinite(Context context) {
        super(context);
    }

    public ViewPagerInfinite(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, com.syvitix.android.R.styleable.ViewPagerInfinite);
        if (ta != null) {
            // attribute 0: auto scroll delay in seconds, attribute 1: page margin
            autoScrollDelay = ta.getInteger(0, autoScrollDelay);
            pageMargin = ta.getDimensionPixelOffset(1, pageMargin);
            ta.recycle();
        }
        setPageMargin(pageMargin);

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
                if (state == 0) {
                    scheduleAutoScroll();
                } else {
                    cancelAutoScroll();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Steps to a neighbouring item and back without animation, ending on the same item. Near
        // the end it steps back first: with 5 pages and item 4 it goes to 3, then back to 4.
        if (getAdapter() != null && getCurrentItem() + 1 >= getAdapter().getCount()) {
            setCurrentItem(getCurrentItem() - 1, false);
            setCurrentItem(getCurrentItem() + 1, false);
        } else {
            setCurrentItem(getCurrentItem() + 1, false);
            setCurrentItem(getCurrentItem() - 1, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that a callback which still runs does nothing; pending callbacks are also
        // removed below.
        attached = false;
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    private void scheduleAutoScroll() {
        if (autoScrollDelay > 0 && listScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pageScrollState == 0 && autoScrollEnabled) {
            // Cancelling first keeps at most one step pending.
            cancelAutoScroll();
            // The attribute is in seconds, so a value of 3 waits 3000 ms.
            postDelayed(this, autoScrollDelay * 1000);
        }
    }

    private void cancelAutoScroll() {
        removeCallbacks(this);
    }

    public void startAutoScroll() {
        autoScrollEnabled = true;
        setCurrentItem(getCurrentItem(), false);
        scheduleAutoScroll();
    }

    public void stopAutoScroll() {
        autoScrollEnabled = false;
        cancelAutoScroll();
    }

    @Override
    public void run() {
        if (attached) {
            setCurrentItem(getCurrentItem() + 1, true);
            // Reschedules itself, so pages keep advancing with animation while the conditions
            // hold.
            scheduleAutoScroll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listScrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scheduleAutoScroll();
        } else {
            cancelAutoScroll();
        }
    }
}
