/*
 * Feeds the gift grid: each holder gets the fragment's click listener and current card width when
 * created, and the width again when bound. Each gift takes one span, and thumbnails are requested
 * at the minimum card width.
 */
package com.syvitix.android.fragments.gifts;

import android.view.ViewGroup;

import com.vk.dto.gift.CatalogedGift;
import com.syvitix.android.fragments.base.GridFragment;

import holders.GiftHolder;

public final class GiftAdapter extends GridFragment<CatalogedGift>.GridAdapter<GiftHolder> {
    public final GiftCategoryFragment fragment;

    public GiftAdapter(GiftCategoryFragment fragment) {
        // The qualified super call binds this inner adapter to the given fragment as its enclosing
        // grid.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public String getImageUrl(int offset, int count) {
        return ((CatalogedGift) this.fragment.getGridItems().get(offset)).gift.getThumbUrl(this.fragment.minCardWidth);
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int page) {
        super.onBindViewHolder(holder.setSize(this.fragment.cardWidth), page);
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new GiftHolder(container).setClickListener(this.fragment.clickListener).setSize(this.fragment.cardWidth);
    }
}
