package com.vk.newsfeed.impl.views.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vk.superapp.ui.shimmer.Shimmer;
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout;

import xsna.DefaultConstructorMarker;
import xsna.Layouts;
import xsna.ViewExtKt2;
import xsna.ViewIds;

/**
 * Placeholder with a shimmer over the skeleton layout.
 */
public final class TagsSuggestionsSkeletonView extends FrameLayout {
    public final ShimmerFrameLayout shimmerLayout;

    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflating into this attaches the children, which the lookup below needs.
        FrameLayout.inflate(context, Layouts.tags_suggestions_skeleton, this);
        // The view with this id must be a ShimmerFrameLayout, or the cast throws.
        this.shimmerLayout = (ShimmerFrameLayout) ViewExtKt2.findView(this, ViewIds.shimmer_layout, null, 2, null);
        // Alpha goes from 0 at the base to 1 at the highlight, and the shimmer starts without an
        // explicit start call.
        this.shimmerLayout.setShimmer(new Shimmer.Builder().setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setAutoStart(true).setDropoff(0.08f).build());
    }
}
