/*
 * Lays out its children in a row and, when their natural widths do not fit, narrows only the
 * children wider than an equal share, splitting the space they have between them evenly. onMeasure
 * measures once without a width limit to find the natural width, and only when that overflows does
 * it set weights for a final pass. Draw, layout and measure times go to an optional dispatcher.
 */
package com.vk.superapp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.PerfClock;
import xsna.ViewPerformanceDispatcher;

public final class GreetingV2SubtitlesLayout extends LinearLayout {
    /**
     * Optional; null turns timing reports off.
     */
    public ViewPerformanceDispatcher viewPerformanceDispatcher;

    public GreetingV2SubtitlesLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Each set bit in i2 replaces one argument with its default: bit 2 gives null attributes and
     * bit 4 gives style 0.
     */
    public GreetingV2SubtitlesLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final ViewPerformanceDispatcher getViewPerformanceDispatcher() {
        return this.viewPerformanceDispatcher;
    }

    /**
     * Times super.onDraw and reports the duration when a dispatcher is set; onLayout does the
     * same.
     */
    @Override
    public void onDraw(Canvas canvas) {
        PerfClock perfClock = PerfClock.INSTANCE;
        long startTime = perfClock.now();
        super.onDraw(canvas);
        ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher != null) {
            viewPerformanceDispatcher.onDraw(this, perfClock.elapsed(startTime));
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        PerfClock perfClock = PerfClock.INSTANCE;
        long startTime = perfClock.now();
        super.onLayout(z, i, i2, i3, i4);
        ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher != null) {
            viewPerformanceDispatcher.onLayout(this, perfClock.elapsed(startTime));
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        PerfClock perfClock = PerfClock.INSTANCE;
        long startTime = perfClock.now();
        // With at most one child there is nothing to share, so it measures normally.
        if (getChildCount() <= 1) {
            super.onMeasure(i, i2);
            ViewPerformanceDispatcher viewPerformanceDispatcher = this.viewPerformanceDispatcher;
            if (viewPerformanceDispatcher != null) {
                viewPerformanceDispatcher.onMeasure(this, perfClock.elapsed(startTime));
                return;
            }
            return;
        }
        int childCount = getChildCount();
        int i3 = 0;
        // Clears widths and weights left by an earlier overflow pass and adds up every child's
        // start and end margins, which are taken out of the space later.
        for (int i4 = 0; i4 < childCount; i4++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(i4).getLayoutParams();
            layoutParams.width = -2;
            layoutParams.weight = 0.0f;
            i3 += layoutParams.getMarginStart() + layoutParams.getMarginEnd();
        }
        int availableSize = View.MeasureSpec.getSize(i);
        // Mode 0 is MeasureSpec.UNSPECIFIED, so this pass gives the natural width of all children
        // together.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(availableSize, 0), i2);
        // When the content fits, the children keep their natural widths and one pass with the
        // caller's spec finishes.
        if (getMeasuredWidth() <= availableSize) {
            super.onMeasure(i, i2);
            ViewPerformanceDispatcher viewPerformanceDispatcher2 = this.viewPerformanceDispatcher;
            if (viewPerformanceDispatcher2 != null) {
                viewPerformanceDispatcher2.onMeasure(this, PerfClock.INSTANCE.elapsed(startTime));
                return;
            }
            return;
        }
        // Children wider than an equal share split the remaining width evenly by weight
        float contentWidth = ((float) ((availableSize - getPaddingStart()) - getPaddingEnd())) - i3;
        // With 300 px, no padding or margins and children of 50, 200 and 180, the share is 100;
        // the two wider children each get weight 0.5 and width 0, so next to the 50 px child they
        // split the remaining 250 as 125 each.
        float equalShare = contentWidth / getChildCount();
        int childCount4 = getChildCount();
        int i5 = 0;
        for (int i6 = 0; i6 < childCount4; i6++) {
            if (getChildAt(i6).getMeasuredWidth() > equalShare) {
                i5++;
            }
        }
        int childCount5 = getChildCount();
        for (int i7 = 0; i7 < childCount5; i7++) {
            View childAt = getChildAt(i7);
            if (childAt.getMeasuredWidth() > equalShare) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams2.width = 0;
                // The weights of the narrowed children add up to 1.
                layoutParams2.weight = 1.0f / i5;
            }
        }
        // The final pass with the caller's spec applies the new weights.
        super.onMeasure(i, i2);
        ViewPerformanceDispatcher viewPerformanceDispatcher3 = this.viewPerformanceDispatcher;
        if (viewPerformanceDispatcher3 != null) {
            viewPerformanceDispatcher3.onMeasure(this, PerfClock.INSTANCE.elapsed(startTime));
        }
    }

    public final void setViewPerformanceDispatcher(ViewPerformanceDispatcher viewPerformanceDispatcher) {
        this.viewPerformanceDispatcher = viewPerformanceDispatcher;
    }

    public GreetingV2SubtitlesLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
