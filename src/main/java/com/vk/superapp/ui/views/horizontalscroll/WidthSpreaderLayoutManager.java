package com.vk.superapp.ui.views.horizontalscroll;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list whose items, when together narrower than the list, get the width that is left
 * over: after each layout the subclass spreads the difference through expandFirstChild.
 */
public abstract class WidthSpreaderLayoutManager extends LinearLayoutManager {
    /** The list width last spread over, so one width is spread once (no layout loop). */
    private int spreadWidth = -1;

    public WidthSpreaderLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    /** Gives the items the extra width (the list is width wide). */
    public abstract void expandFirstChild(int width, int extraWidth);

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getChildCount() != getItemCount()) {
            return;
        }
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            used += getChildAt(i).getMeasuredWidth();
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getChildCount() > 0 && used < width && width != spreadWidth) {
            spreadWidth = width;
            expandFirstChild(width, width - used);
            requestLayout();
        }
    }
}
