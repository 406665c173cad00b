/*
 * Lays out columnCount equal square cells in one row. onMeasure takes the given width, removes
 * horizontal padding and the dividers between columns, and divides the remainder by columnCount.
 * Every visible child is then measured exactly at that size in both directions, and the layout's
 * own height is one cell plus vertical padding. columnCount must be positive, because zero makes
 * the division throw ArithmeticException.
 */
package com.vk.market.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SizeLimitedLinearLayout extends LinearLayout {
    public int columnCount;

    public SizeLimitedLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public SizeLimitedLinearLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces attributeSet with null, and bit 4 replaces the style with 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        Drawable dividerDrawable = getDividerDrawable();
        int intrinsicWidth = size - getPaddingEnd() - getPaddingStart();
        // With a width of 1000, 20 padding per side, 4 columns and an 8-wide divider, the count
        // gives 960 - 3*8 = 936 and then 936/4 = 234 per cell.
        int max = Math.max(0, this.columnCount - 1);
        int intrinsicWidth2 = dividerDrawable != null ? dividerDrawable.getIntrinsicWidth() : 0;
        int i3 = intrinsicWidth - (intrinsicWidth2 * max);
        int i4 = this.columnCount;
        int i5 = i3 / i4;
        // The height spec i2 is ignored, so the height always follows the cell size.
        setMeasuredDimension(size, getPaddingTop() + i5 + getPaddingBottom());
        // 1073741824 is MeasureSpec.EXACTLY, which forces each child to exactly the cell size.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(i5, 1073741824);
        int childCount = getChildCount();
        for (int i6 = 0; i6 < childCount; i6++) {
            View childAt = getChildAt(i6);
            // 8 is View.GONE, so only gone children are skipped. Invisible children are still
            // measured.
            if (childAt.getVisibility() != 8) {
                childAt.measure(makeMeasureSpec, makeMeasureSpec);
            }
        }
    }

    public final void setLimits(int i) {
        this.columnCount = i;
        invalidate();
    }

    public SizeLimitedLinearLayout(Context context, AttributeSet attributeSet) {
        // Passing mask 4 keeps the given attributeSet and defaults only the style to 0.
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }
}
