/*
 * Replaces the standard app bar behavior with one that can be switched off through the public
 * enabled flag. While enabled is false, touch drags on the bar and nested scrolls from scrolling
 * children are refused, so the bar stays where it is.
 */
package com.vk.music.onboarding.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public boolean enabled = true;

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent event) {
        // With enabled false the && short-circuits, so the parent never sees the touch and returns
        // false.
        return enabled && super.onTouchEvent(coordinatorLayout, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Returning false declines the nested scroll, and no further nested-scroll calls for that
        // gesture reach this behavior.
        return enabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
