/*
 * App bar behaviour tied to one list. It blocks both dragging the bar and nested scrolling
 * whenever the list's content fits into the height left below the bar, so the bar never collapses
 * over a list that has nothing to scroll.
 */
package com.vk.market.orders;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarLayoutNoEmptyScrollBehavior extends AppBarLayout.Behavior {

    public final AppBarLayout appBarLayout;
    public final RecyclerView recyclerView;

    public AppBarLayoutNoEmptyScrollBehavior(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        this.appBarLayout = appBarLayout;
        this.recyclerView = recyclerView;
        // The drag check reruns the fit test on every attempt, so it follows changes to the list's
        // content and size.
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return isScrollable(recyclerView);
            }
        });
    }

    // The list scrolls only when its content is taller than the space left below the app bar.
    public final boolean isScrollable(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollRange() >
                recyclerView.getHeight() - appBarLayout.getHeight();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int axes, int type) {
        // The fit test runs first, so when the list fits, the base behaviour is never asked and no
        // nested scroll from the list reaches the bar.
        return isScrollable(recyclerView) &&
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
