/*
 * Layout manager that builds on WidthSpreaderLayoutManager and can make its first child wider by a
 * given amount.
 */
package com.vk.superapp.ui.views.horizontalscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class InternalScrollLayoutManager extends WidthSpreaderLayoutManager {
    public InternalScrollLayoutManager(Context context) {
        super(context);
    }

    // Widens the first child by the given extra width.
    @Override
    public void expandFirstChild(int width, int extraWidth) {
        if (this.getChildCount() <= 0) {
            return;
        }

        View firstChild = this.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        // Only the layout params change here, so the new width takes effect when the child is next
        // measured; a child with null params keeps its size.
        int newWidth = firstChild.getMeasuredWidth() + extraWidth;
        final ViewGroup.LayoutParams layoutParams = firstChild.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = newWidth;
        }
    }
}
