/*
 * Shows a loading placeholder for tag suggestions by inflating a skeleton layout into this frame
 * and running an automatic shimmer over it.
 */
package com.vk.newsfeed.impl.views.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.im.R;

public final class TagsSuggestionsSkeletonView extends FrameLayout {
    public final ShimmerFrameLayout shimmerLayout;

    /**
     * Kotlin default-argument bridge: bit 2 nulls attributeSet and bit 4 zeroes the style
     * argument.
     */
    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TagsSuggestionsSkeletonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        FrameLayout.inflate(context, R.layout.tags_suggestions_skeleton, this);
        // The inflated layout must contain shimmer_layout; otherwise findViewById returns null and
        // the next line fails.
        this.shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        // Alpha shimmer from a fully transparent base to an opaque highlight, started
        // automatically, with a 0.08 dropoff.
        this.shimmerLayout.setShimmer(new Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setAutoStart(true).setDropoff(0.08f).build());
    }
}
