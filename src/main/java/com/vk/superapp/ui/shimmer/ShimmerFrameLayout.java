package com.vk.superapp.ui.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The super app's placeholder frame: a shimmer runs over its children while started.
 */
public class ShimmerFrameLayout extends com.facebook.shimmer.ShimmerFrameLayout {
    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
