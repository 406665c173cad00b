/*
 * An ImageView that reports no overlapping rendering, letting Android fade it by applying alpha
 * directly instead of through an offscreen layer; constructors only forward.
 */
package com.vk.stories.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoOverlappingRenderingImageView extends ImageView {

    public NoOverlappingRenderingImageView(Context context) {
        super(context);
    }

    public NoOverlappingRenderingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoOverlappingRenderingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
