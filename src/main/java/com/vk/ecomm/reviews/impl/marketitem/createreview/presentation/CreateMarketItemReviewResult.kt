package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation

import android.os.Parcel
import android.os.Parcelable

/**
 * What the review screen of a good hands back: the review created (its id, null when none was),
 * its rating and whether it is published already.
 */
class CreateMarketItemReviewResult(val reviewId: Long?, val rating: Int, val isPublished: Boolean) : Parcelable {
    val isReviewCreated: Boolean get() = reviewId != null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(reviewId ?: -1)
        dest.writeInt(rating)
        dest.writeInt(if (isPublished) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreateMarketItemReviewResult> {
        override fun createFromParcel(source: Parcel): CreateMarketItemReviewResult =
            CreateMarketItemReviewResult(source.readLong().takeIf { it >= 0 }, source.readInt(), source.readInt() != 0)

        override fun newArray(size: Int): Array<CreateMarketItemReviewResult?> = arrayOfNulls(size)
    }
}
