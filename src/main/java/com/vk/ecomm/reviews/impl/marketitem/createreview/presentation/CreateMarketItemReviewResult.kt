package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation

import android.os.Parcel
import android.os.Parcelable

/** What the review screen of a good hands back: whether a review was created. */
class CreateMarketItemReviewResult(val isReviewCreated: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isReviewCreated) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreateMarketItemReviewResult> {
        override fun createFromParcel(source: Parcel): CreateMarketItemReviewResult = CreateMarketItemReviewResult(source.readInt() != 0)

        override fun newArray(size: Int): Array<CreateMarketItemReviewResult?> = arrayOfNulls(size)
    }
}
