/*
 * Keeps the child's top edge pinned to the bottom edge of a ModernSearchView sibling.
 * CoordinatorLayout calls onDependentViewChanged whenever the search view moves or resizes, and
 * the child is moved only when that bottom edge differs from the last applied position.
 */
package com.vk.music.onboarding.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.vk.core.view.search.ModernSearchView;

public final class RecyclerViewScrollWithSearchFieldBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Last y given to the child; -1 so the first callback with any real position moves it.
     */
    public float lastY = -1;

    public RecyclerViewScrollWithSearchFieldBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof ModernSearchView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Bottom edge of the search view: its top y plus its measured height.
        float y = dependency.getY() + dependency.getMeasuredHeight();
        boolean changed = lastY != y;

        if (changed) {
            child.setY(y);
            lastY = child.getY();
        }

        // Reporting true tells CoordinatorLayout the child moved, so views depending on the child
        // are updated too.
        return changed;
    }
}
