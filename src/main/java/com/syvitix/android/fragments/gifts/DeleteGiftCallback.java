/*
 * Handles the result of a gift-delete request: on a true result it removes the listener's gift
 * from the fragment's data list, refreshes the list and shows a "gift deleted" toast.
 */
package com.syvitix.android.fragments.gifts;

import api.SimpleCallback;

import xsna.ToastUtils;

import com.vk.im.R;

public class DeleteGiftCallback extends SimpleCallback<Boolean> {
    public final DeleteGiftListener listener;

    public DeleteGiftCallback(DeleteGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Boolean result) {
        // On a false result nothing changes, so the gift stays listed.
        if (result) {
            ProfileGiftsFragment.getGifts(this.listener.fragment).remove(this.listener.item);
            this.listener.fragment.updateList();
            ToastUtils.show(R.string.gift_deleted);
        }
    }
}
