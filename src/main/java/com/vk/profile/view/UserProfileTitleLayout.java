/*
 * Adjusts a horizontal title row after the base layout has positioned its children. When the first
 * child is a TextView whose text wraps onto two or more lines, every later child is moved left.
 * The distance is the text view's measured width minus the width of its last line. This places the
 * trailing views right after the end of the last line rather than after the full text width.
 * Single-line text leaves the base layout unchanged.
 */
package com.vk.profile.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vk.core.widget.FluidHorizontalLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserProfileTitleLayout extends FluidHorizontalLayout {

    public UserProfileTitleLayout(Context context, AttributeSet attributeSet, int i13) {
        super(context, attributeSet, i13);
    }

    @Override
    public void onLayout(boolean z13, int i13, int i14, int i15, int i16) {
        TextView textView;
        // The base layout must run first so that the children have positions to shift.
        super.onLayout(z13, i13, i14, i15, i16);
        View childAt = getChildAt(0);
        if (childAt instanceof TextView) {
            textView = (TextView) childAt;
        } else {
            textView = null;
        }
        if (textView != null) {
            Layout layout = textView.getLayout();
            // Index of the last line. A value of at least 1 means the text has at least two lines.
            int lineCount = layout.getLineCount() - 1;
            if (lineCount >= 1) {
                int lineWidth = (int) (layout.getLineRight(lineCount) - layout.getLineLeft(lineCount));
                // Example: a text view measured at 300 px whose last line is 120 px wide moves its
                // siblings 180 px to the left.
                int measuredWidth = textView.getMeasuredWidth() - lineWidth;
                if (measuredWidth > 0) {
                    int childCount = getChildCount();
                    // Starts at index 1 so the text view itself stays put. Every sibling moves by
                    // the same amount and keeps its top and bottom.
                    for (int i17 = 1; i17 < childCount; i17++) {
                        View childAt2 = getChildAt(i17);
                        childAt2.layout(childAt2.getLeft() - measuredWidth, childAt2.getTop(), childAt2.getRight() - measuredWidth, childAt2.getBottom());
                    }
                }
            }
        }
    }

    /**
     * Constructor for Kotlin default arguments. Bit 2 of the mask sets attributeSet to null and
     * bit 4 sets the style attribute to 0.
     */
    public /* synthetic */ UserProfileTitleLayout(Context context, AttributeSet attributeSet, int i13, int i14, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i14 & 2) != 0 ? null : attributeSet, (i14 & 4) != 0 ? 0 : i13);
    }

    public UserProfileTitleLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
