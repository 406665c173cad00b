/*
 * Lays out header indicators in a LinearLayout. When the layout is horizontal and has an exact
 * width, the child with id flexible_indicator is narrowed to the space the other visible children
 * leave. Only onMeasure adds behaviour; the constructors just forward to LinearLayout.
 */
package com.vk.voip.ui.viewholder.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.im.R;

public final class HeaderIndicatorsView extends LinearLayout {
    public HeaderIndicatorsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public HeaderIndicatorsView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public HeaderIndicatorsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // In a horizontal layout of exact width, shrinks the flexible indicator so that all children fit.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int orientation = getOrientation();
        int index = 0;
        int flexibleWidth = 0;
        int availableWidth;
        // Orientation 0 is HORIZONTAL and 1073741824 is MeasureSpec.EXACTLY. In any other case the
        // first measurement stands.
        boolean shouldLimit = orientation == 0 && View.MeasureSpec.getMode(widthMeasureSpec) == 1073741824;
        if (shouldLimit) {
            int childCount = getChildCount();
            int otherWidth = 0;
            view = null;
            while (index < childCount) {
                View childAt = getChildAt(index);
                index++;
                // 8 is View.GONE. Gone children take no space, so they count toward neither sum.
                if (childAt.getVisibility() != 8) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    if (childAt.getId() == R.id.flexible_indicator) {
                        view = childAt;
                        // If several visible children share this id, the last one overwrites both
                        // view and flexibleWidth.
                        flexibleWidth = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    } else {
                        otherWidth += childAt.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    }
                }
            }
            // Example: exact width 300 and other children totalling 220 leave 80. A flexible child
            // of 84 plus margins 8+8 gives 100, which is more than 80, so it is limited to
            // 80-16=64.
            if (view != null && flexibleWidth > (availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - otherWidth)) {
                LinearLayout.LayoutParams flexibleParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                int limitedWidth = (availableWidth - flexibleParams.leftMargin) - flexibleParams.rightMargin;
                int originalWidth = flexibleParams.width;
                // The width is pinned only for the second measure and then restored, so later
                // passes start again from the child's own requested width.
                flexibleParams.width = limitedWidth;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                flexibleParams.width = originalWidth;
            }
        }
    }
}
