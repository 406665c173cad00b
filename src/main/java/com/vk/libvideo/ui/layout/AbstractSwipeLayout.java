package com.vk.libvideo.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the video screens that is swiped away; a child that scrolls itself tells the
 * layout, through SwipeableChild, when a gesture on it is a swipe of the whole layout.
 */
public abstract class AbstractSwipeLayout extends FrameLayout {

    public AbstractSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A child whose own gestures may turn into a swipe of the layout. */
    public interface SwipeableChild {
        /** The current gesture pulls the child past its vertical end. */
        boolean isVerticalSwipeActive();

        /** The current gesture moves the child to the right. */
        boolean isHorizontalSwipeActive();
    }
}
