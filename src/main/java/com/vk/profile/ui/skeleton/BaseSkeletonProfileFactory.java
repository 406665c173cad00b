/*
 * Builds a placeholder list view for a profile. createView inflates layoutRes, finds the
 * RecyclerView with recyclerId and configures it. It then asks the subclass for an adapter and
 * fills it with getItemCount items made by createItem. setDecoration must run before createView,
 * because tuneSkeletonRecycler reads the decoration field only at that point.
 */
package com.vk.profile.ui.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;
import com.vk.lists.AbstractPaginatedView;
import com.vk.toggle.Features;
import com.syvitix.android.api.ExtendedUserProfile;

import decorations.RecyclerDecorations;

import java.util.ArrayList;
import java.util.List;

import skeletons.SkeletonDecoration;

import adapters.SkeletonAdapter;

import profileitems.SkeletonItem;

public abstract class BaseSkeletonProfileFactory implements AbstractPaginatedView.ViewFactory {

    public final int layoutRes;
    public final int recyclerId;

    public final List<SkeletonItem> items = new ArrayList();

    public final ExtendedUserProfile profile;

    public SkeletonDecoration decoration;

    public BaseSkeletonProfileFactory(ExtendedUserProfile profile, int layoutRes, int recyclerId) {
        this.profile = profile;
        this.layoutRes = layoutRes;
        this.recyclerId = recyclerId;
    }

    /**
     * Appends to items without clearing it, so a second call adds another batch after the first.
     * Indices from 0 to getItemCount() - 1 still refer to the first batch.
     */
    public final void fillAdapter(SkeletonAdapter adapter) {
        int itemCount = getItemCount();
        for (int index = 0; index < itemCount; index++) {
            this.items.add(createItem(index, this.profile));
        }
        adapter.setItems(this.items);
    }

    /**
     * With 4 items, index 2 returns the flag of item 3. Index 3 returns false because 4 is not
     * below the count, so the last item never has a full-width successor.
     */
    public static final boolean isNextItemFullWidth(BaseSkeletonProfileFactory factory, int index) {
        int nextIndex = index + 1;
        if (nextIndex < factory.getItemCount()) {
            return factory.items.get(nextIndex).isFullWidth();
        }
        return false;
    }

    public final void tuneSkeletonRecycler(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new BaseSkeletonProfileFactory$tuneSkeletonRecycler$1(context));
        // With round feed styling, tablets pass 8 dp to the decorations and phones pass 0.
        if (Features.Type.FEATURE_FEED_ROUND.isEnabled()) {
            RecyclerDecorations.applyDecorations(recyclerView, recyclerView.getContext(), true, Screen.isTablet(recyclerView.getContext()) ? Screen.dp(8) : 0);
        } else {
            RecyclerDecorations.applyDecorations(recyclerView, recyclerView.getContext());
        }
        recyclerView.setItemAnimator(null);
        SkeletonDecoration skeletonDecoration = this.decoration;
        if (skeletonDecoration != null) {
            recyclerView.addItemDecoration(skeletonDecoration);
        }
    }

    @Override // com.vk.lists.AbstractPaginatedView.ViewFactory
    public View createView(Context context, ViewGroup parent, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(this.layoutRes, parent, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(this.recyclerId);
        tuneSkeletonRecycler(recyclerView);
        SkeletonAdapter adapter = createAdapter();
        fillAdapter(adapter);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public abstract SkeletonAdapter createAdapter();

    public abstract SkeletonItem createItem(int index, ExtendedUserProfile profile);

    public abstract int getItemCount();

    public final BaseSkeletonProfileFactory setDecoration(SkeletonDecoration decoration) {
        // The provider captures this factory, so the decoration asks it, for each position,
        // whether the next item is full width.
        decoration.setFullWidthProvider(index -> isNextItemFullWidth(this, index));
        this.decoration = decoration;
        return this;
    }
}
