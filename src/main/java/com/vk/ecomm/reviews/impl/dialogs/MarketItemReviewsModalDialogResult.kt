package com.vk.ecomm.reviews.impl.dialogs

import android.os.Parcel
import android.os.Parcelable

/** The answer of the reviews' modal sheet that asks whether to drop a review being written. */
class MarketItemReviewsModalDialogResult(val isDiscardConfirmed: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isDiscardConfirmed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MarketItemReviewsModalDialogResult> {
        override fun createFromParcel(source: Parcel): MarketItemReviewsModalDialogResult =
            MarketItemReviewsModalDialogResult(source.readInt() != 0)

        override fun newArray(size: Int): Array<MarketItemReviewsModalDialogResult?> = arrayOfNulls(size)
    }
}
