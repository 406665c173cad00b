/*
 * Moves the child (the search field) along with an AppBarLayout so it slides up faster than the
 * bar and reaches the top once only a toolbar's height of the bar is still visible. While enabled
 * is true it also shrinks the child's height from 40 dp down to a 12 dp minimum as it approaches
 * that toolbar line. The toolbar height is read from the theme's actionBarSize when the behavior
 * is created, and lastY is compared with the bar's bottom edge to skip repeated work.
 */
package com.vk.music.onboarding.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchFieldToToolbarBehavior extends CoordinatorLayout.Behavior<View> {
    public static final Companion Companion = new Companion(null);
    /**
     * Height floor in pixels, resolved once from 12 dp when the class loads.
     */
    public static final int minHeight = Screen.dp(12);

    public int toolbarHeight;
    public int maxHeight;
    public boolean enabled;
    public float lastY = -1;

    public SearchFieldToToolbarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        toolbarHeight = resolveToolbarHeight(context);
        maxHeight = Screen.dp(40);
        enabled = true;
    }

    /**
     * Converts the theme's actionBarSize to pixels for the current display, or returns 0 when the
     * theme does not define it.
     */
    public final int resolveToolbarHeight(Context context) {
        TypedValue tv = new TypedValue();

        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return 0;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float y = dependency.getY() + dependency.getMeasuredHeight();
        boolean changed = lastY != y;

        if (changed) {
            // Scale the app bar's bottom edge so the child reaches the top once only the toolbar height is left
            float diff = (float) dependency.getMeasuredHeight() - toolbarHeight;
            // Example: bar height 168 and toolbar 56 give diff 112 and factor 1.5; with the bar at
            // y 0 the bottom edge is 168 and the child goes to (168 - 56) * 1.5 = 168, and with
            // the bar scrolled to y -112 the edge is 56 and the child goes to 0.
            float translateDiff = dependency.getMeasuredHeight() / diff;

            child.setY((y - toolbarHeight) * translateDiff);

            // When enabled is false the child still moves, but its height and lastY stay
            // unchanged.
            if (enabled) {
                // Example with toolbar 56: child y 0 gives scale 1 and the full 40 dp height,
                // child y 28 gives scale 0.5 and half of it, and child y 56 or more gives the 12
                // dp minimum.
                float scale = 1f - (child.getY() / toolbarHeight);
                int height = child.getY() < toolbarHeight ? (int) (maxHeight * scale) : minHeight;

                lastY = child.getY();

                // Math.max keeps the height at or above the 12 dp floor whatever the scale.
                ViewExtKt.setHeight(child, Math.max(height, minHeight));
            }
        }

        return changed;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
