/*
 * Holder built from a layout resource and a context, which it passes to the base in reverse order;
 * bind ignores its item.
 */
package com.vk.profile.community.impl.ui.view.skeleton;

import android.content.Context;

import xsna.ItemViewHolder;

public final class SkeletonViewHolder extends ItemViewHolder<Object> {
    public SkeletonViewHolder(Context context, int i) {
        super(i, context);
    }

    @Override
    public void bind(Object obj) {
    }
}
