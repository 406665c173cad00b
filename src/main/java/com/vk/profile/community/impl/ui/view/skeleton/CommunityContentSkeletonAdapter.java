package com.vk.profile.community.impl.ui.view.skeleton;

import android.content.Context;
import android.view.ViewGroup;

import xsna.ItemViewHolder;
import xsna.ItemsAdapter;
import xsna.LayoutIds;

public final class CommunityContentSkeletonAdapter extends ItemsAdapter<Object, ItemViewHolder<Object>> {
    public final Context context;

    public CommunityContentSkeletonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Binding does nothing; every row shows the same inflated skeleton layout.
     */
    @Override
    public void M0(ItemViewHolder<Object> holder, int i) {
    }

    @Override
    public ItemViewHolder<Object> O0(ViewGroup viewGroup, int i) {
        return new SkeletonViewHolder(this.context, LayoutIds.communityContentSkeletonItem);
    }
}
