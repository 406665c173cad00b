/*
 * Lets a RecyclerView tell an enclosing swipe layout whether the current one-finger gesture counts
 * as a vertical or horizontal swipe. dispatchTouchEvent updates the per-gesture fields on every
 * event, and the two isXxxSwipeActive queries read them. Any action other than down or move, or a
 * second pointer, clears them through resetGesture.
 */
package com.vk.libvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;
import com.vk.libvideo.ui.layout.AbstractSwipeLayout;

public final class SwipeableRecyclerView extends RecyclerView implements AbstractSwipeLayout.SwipeableChild {

    /**
     * Converted from dp by Screen.dp; once the list sits at an end, a vertical move must exceed
     * this many pixels to count as a swipe.
     */
    public final float verticalSlop = Screen.dp(5.0f);
    public final float horizontalSlop = Screen.dp(25.0f);
    /**
     * Zero means no down position has been recorded yet, and recordDown relies on it, so a touch
     * landing exactly at y 0 is recorded again on the next move.
     */
    public float downY;
    public float downX;
    /**
     * True when the gesture began less than edgeWidth pixels from the top; such gestures are
     * swallowed by dispatchTouchEvent and never reported as swipes.
     */
    public boolean startedInEdge;
    public boolean verticalSwipe;
    public boolean horizontalSwipe;
    /**
     * Zero means unset; it is only set while the list cannot scroll further in at least one
     * direction.
     */
    public float verticalStartY;
    public float verticalDeltaY;
    public boolean swipeEnabled = true;
    public int edgeWidth = Screen.dp(24.0f);

    public SwipeableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void resetGesture() {
        downY = downX = 0;
        startedInEdge = verticalSwipe = horizontalSwipe = false;
        verticalDeltaY = verticalStartY = 0;
    }

    public final void recordDown(MotionEvent event) {
        if (downY == 0) {
            downY = event.getY();
            downX = event.getX();
            startedInEdge = downY < edgeWidth;
        }
    }

    @Override
    public boolean isVerticalSwipeActive() {
        return this.verticalSwipe && !this.startedInEdge;
    }

    @Override
    public boolean isHorizontalSwipeActive() {
        return this.horizontalSwipe && !this.startedInEdge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A second finger, or any action other than down or move, ends tracking, so a swipe flag
        // set earlier is dropped at once.
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                resetGesture();
                recordDown(event);

                // list is scrolled to its top or bottom
                if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                    // Only the first qualifying event of the gesture sets the start point.
                    if (verticalStartY == 0) {
                        verticalStartY = event.getY();
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                recordDown(event);

                // list is scrolled to its top or bottom
                if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                    // Unlike the down branch, this waits for swipeEnabled, so a list that reaches
                    // an end mid-gesture gets a start point only while swipes are enabled.
                    if (verticalStartY == 0 && swipeEnabled) {
                        verticalStartY = event.getY();
                    }
                }

                // Positive when the finger has moved down since the start point.
                verticalDeltaY = event.getY() - verticalStartY;

                if (verticalStartY != 0) {
                    // Example with a 15 px slop: the list is at its top, the start is 200 and the
                    // current y is 230, so the delta is 30 > 15 and this becomes a vertical swipe.
                    // The flag stays set until the next reset.
                    if ((!canScrollVertically(-1) && verticalDeltaY > this.verticalSlop)
                            || (!canScrollVertically(1) && -verticalDeltaY > this.verticalSlop)) {
                        verticalSwipe = true;
                    }
                }

                // Only rightward movement counts, and once set the flag stays set for the rest of
                // the gesture.
                if (event.getX() - downX > this.horizontalSlop) {
                    horizontalSwipe = true;
                }
            } else {
                resetGesture();
            }
        } else {
            resetGesture();
        }

        // Returning true consumes the event without passing it to RecyclerView, so a gesture that
        // starts in the edge strip never scrolls the list.
        if (startedInEdge) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

}
