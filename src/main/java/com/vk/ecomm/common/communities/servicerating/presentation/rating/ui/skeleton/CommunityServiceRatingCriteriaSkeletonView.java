/*
 * Vertical loading placeholder for the criteria list. The constructor inflates a base skeleton
 * into this layout, stacks children vertically, and sets one inner bar to a fixed share of the
 * screen width. addSkeletons then appends the requested number of row placeholders below it.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vk.core.util.Screen;
import com.vk.extensions.ViewExtensions;

import com.vk.im.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommunityServiceRatingCriteriaSkeletonView extends LinearLayout {
    public CommunityServiceRatingCriteriaSkeletonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.criteria_skeleton_view, this, true);
        setOrientation(1);
        // The width is truncated by the int cast. Example: a 1080-pixel screen gives 1080 × 0.519
        // = 560.52, so the bar is 560 pixels wide.
        ViewExtensions.setWidth(linearLayout.findViewById(R.id.skeleton_sized_view), (int) (((float) Screen.width(context)) * 0.519f));
    }

    public final void addSkeletons(int i) {
        for (int i2 = 0; i2 < i; i2++) {
            // Inflating with attachToRoot false and then calling addView applies the row's layout
            // params from this parent. A count of zero or less adds nothing.
            addView(LayoutInflater.from(getContext()).inflate(R.layout.criteria_skeleton_item, this, false));
        }
    }

    public CommunityServiceRatingCriteriaSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask substitutes a null attribute set and bit 4 a zero default style. The
        // two-argument constructor passes mask 4, so its attrs go through unchanged and defStyle
        // becomes 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public CommunityServiceRatingCriteriaSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
