/*
 * A LinearLayout whose hasOverlappingRendering returns false, telling Android it may apply alpha
 * directly without first drawing into an offscreen layer.
 */
package com.vk.story.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports it has no overlapping rendering.
 */
public class NoOverlappingRenderingLinearLayout extends LinearLayout {
    public NoOverlappingRenderingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
