package com.vk.libvideo.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

/** The swipe container the video dialogs put their content in. */
public class SwipeLayout extends AbstractSwipeLayout {

    public SwipeLayout(Context context) {
        this(context, null, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
