/*
 * Smooth scroller whose vertical snap preference is -1, LinearSmoothScroller.SNAP_TO_START, so the
 * target item ends at the top edge.
 */
package com.vk.discover;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class PostRecommendationsScroller extends LinearSmoothScroller {
    @Override
    public int getVerticalSnapPreference() {
        return -1;
    }

    public PostRecommendationsScroller(Context context) {
        super(context);
    }
}
