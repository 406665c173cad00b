/*
 * Positive-button handler for the delete-gift confirmation dialog, carrying the fragment and gift
 * it was built for so the DeleteGiftCallback it creates can remove that gift.
 */
package com.syvitix.android.fragments.gifts;

import android.content.DialogInterface;

import com.vk.dto.gift.GiftItem;

import requests.GiftsDeleteRequest;

public class DeleteGiftListener implements DialogInterface.OnClickListener {
    public final ProfileGiftsFragment fragment;
    public final GiftItem item;

    public DeleteGiftListener(ProfileGiftsFragment f, GiftItem i) {
        this.fragment = f;
        this.item = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request shows progress on the fragment's activity while it runs, and its result goes
        // to a DeleteGiftCallback holding this listener.
        new GiftsDeleteRequest(this.item).setCallback(new DeleteGiftCallback(this)).wrapProgress(this.fragment.getActivity()).exec();
    }
}
