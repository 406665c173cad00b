/*
 * Tracks the direction of the user's last clear vertical scroll and, when a nested scroll stops,
 * calls the listener if that scroll was upward. It also requires the scrolling view to be unable
 * to scroll further up, the app bar to be fully expanded, and hiding to be enabled.
 * onNestedPreScroll records the direction, and onStopNestedScroll checks it and then clears it.
 */
package com.vk.newsfeed.impl.appbar;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class HomeAppBarBehavior extends AppBarLayout.Behavior {

    public final BottomListener listener;
    public final float touchSlop;

    public boolean hideEnabled;
    public boolean lastScrollUp;

    public HomeAppBarBehavior(@NonNull Context context, BottomListener listener) {
        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = (float) configuration.getScaledTouchSlop();
        hideEnabled = true;
    }

    /**
     * The view cannot scroll further up, and the app bar's top edge sits at 0, since bottom equals
     * height only when top is 0.
     */
    public final boolean isAtTop(@NonNull View parent, @NonNull AppBarLayout child) {
        return !parent.canScrollVertically(-1) && child.getHeight() == child.getBottom();
    }

    public final void setHideEnabled(boolean hideEnabled) {
        this.hideEnabled = hideEnabled;
    }

    @Override
    public void onNestedPreScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppBarLayout abl,
            @NonNull View target,
            int dx,
            int dy,
            @NonNull int[] consumed,
            int type
    ) {
        // Deltas within the touch slop keep the previous direction: with a slop of 8, dy of -5
        // changes nothing, while -12 sets the flag to true.
        if (Math.abs(dy) > touchSlop) {
            lastScrollUp = dy < 0;
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int type) {
        if (isAtTop(target, child) && hideEnabled) {
            if (lastScrollUp) {
                listener.onBottomReached();
            }
        }
        // Cleared on every stop, so a later stop without a fresh upward scroll does not notify
        // again.
        lastScrollUp = false;
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    public interface BottomListener {
        void onBottomReached();
    }
}
