/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centered instead of merely
 * brought into view, plus a lookup of which visible item covers the horizontal midpoint.
 * smoothScrollToPosition hands a CenterSmoothScroller to the manager, and that scroller's
 * calculateDtToFit returns the offset between the box center and the view center.
 */
package com.vk.im.ui.accounts;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Returns the position of the visible item under the horizontal center of the given view, or -1.
     */
    public final int findCenteredPosition(RecyclerView recyclerView) {
        // The width is halved in integer math before it is added, so width 101 at X 0 gives a
        // midpoint of 50.0.
        float centerX = recyclerView.getX() + recyclerView.getWidth() / 2;
        int first = findFirstVisibleItemPosition();
        int last = findLastVisibleItemPosition();
        while (first <= last) {
            View view = findViewByPosition(first);
            // A visible position that has no view stops the search with -1 instead of being
            // skipped.
            if (view == null) {
                return -1;
            }
            // The interval is half-open, so a midpoint lying on the boundary between two items
            // picks the right-hand item.
            if (view.getX() <= centerX && centerX < view.getX() + view.getWidth()) {
                return first;
            }
            first++;
        }
        return -1;
    }

    public static final class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Aligns the center of the view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // The snap preference is ignored. For example, box 0..1000 and view 100..300 give 500
            // - 200 = 300, which moves the view right by 300 so its center lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
