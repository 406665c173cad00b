/*
 * Adapter in which every row is a SkeletonViewHolder built from the skeleton item layout with the
 * stored context, regardless of parent and view type. Binding does nothing, so item values never
 * reach the rows and only the item count matters.
 */
package com.vk.profile.community.impl.ui.view.skeleton;

import android.content.Context;
import android.view.ViewGroup;

import xsna.ItemViewHolder;
import xsna.ItemsAdapter;
import com.vk.im.R;

public final class CommunityContentSkeletonAdapter extends ItemsAdapter<Object, ItemViewHolder<Object>> {
    public final Context context;

    public CommunityContentSkeletonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Object> holder, int i) {
    }

    @Override
    public ItemViewHolder<Object> onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SkeletonViewHolder(this.context, R.layout.community_content_skeleton_item);
    }
}
