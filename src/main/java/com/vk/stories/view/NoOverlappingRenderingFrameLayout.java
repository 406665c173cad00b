/*
 * A FrameLayout that reports no overlapping rendering, so Android can apply alpha to it without
 * first drawing its children into an offscreen buffer; its constructors just forward.
 */
package com.vk.stories.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NoOverlappingRenderingFrameLayout extends FrameLayout {

    public NoOverlappingRenderingFrameLayout(Context context) {
        super(context);
    }

    public NoOverlappingRenderingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoOverlappingRenderingFrameLayout(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
