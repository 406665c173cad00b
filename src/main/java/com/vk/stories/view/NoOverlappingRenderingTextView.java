/*
 * An AppCompatTextView that reports no overlapping rendering, so Android applies alpha directly
 * while drawing instead of compositing through an offscreen buffer; constructors only forward.
 */
package com.vk.stories.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoOverlappingRenderingTextView extends AppCompatTextView {

    public NoOverlappingRenderingTextView(Context context) {
        super(context);
    }

    public NoOverlappingRenderingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoOverlappingRenderingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
