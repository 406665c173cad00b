package com.vk.stories.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Always returns false from hasOverlappingRendering. Android can then apply alpha to each child as
 * it draws, rather than first rendering the layout into an offscreen buffer.
 */
public class NoOverlappingRenderingConstraintLayout extends ConstraintLayout {

    public NoOverlappingRenderingConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
