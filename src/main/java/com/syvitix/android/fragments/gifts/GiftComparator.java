package com.syvitix.android.fragments.gifts;

import com.vk.dto.gift.CatalogedGift;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders gifts by their sticker product id, highest first.
public final class GiftComparator<T> implements Comparator {

    @Override
    public final int compare(Object t, Object t2) {
        // The arguments are passed in reverse order, so swapping them flips the sort.
        return ComparisonsKt.compareValues(((CatalogedGift) t2).gift.stickersProductId, ((CatalogedGift) t).gift.stickersProductId);
    }
}
