/*
 * A paginated list view whose content view is a StoryChooseContent. It takes the recycler view and
 * the swipe-to-refresh controller that the base class works with from that content.
 */
package com.vk.stories.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vk.lists.RecyclerPaginatedView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.StoryChooseContent;

public final class StoryChooseRecyclerPaginatedView extends RecyclerPaginatedView {

    public StoryChooseRecyclerPaginatedView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    public StoryChooseRecyclerPaginatedView(Context context, AttributeSet attributeSet, int style, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces attrs with null and bit 4 replaces style with 0. For example,
        // a mask of 4 keeps attrs and uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : style);
    }

    public StoryChooseRecyclerPaginatedView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and defaults the style to 0.
        this(context, attributeSet, 0, 4, null);
    }

    @Override
    public View createContentView(Context context, AttributeSet attributeSet) {
        StoryChooseContent content = new StoryChooseContent(context, null, 0, 6, null);
        // The inherited fields must point into this content before it is returned; the refresh
        // listener forwards each refresh to refreshCallback.
        recyclerView = content.getRecyclerView();
        refreshLayoutController = new SwipeRefreshLayoutController(content);
        refreshLayoutController.setOnRefreshListener(refreshCallback::invoke);
        return content;
    }
}
