/*
 * Carries the good to review between screens as a Parcelable: the owner id as a nested parcelable,
 * then the item id as a long.
 */
package com.vk.ecomm.reviews.api.model

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.id.UserId

/** The good to review: its owner and id. */
class CreateMarketItemReviewArguments(val ownerId: UserId, val itemId: Long) : Parcelable {
    /**
     * createFromParcel reads the same order back and throws a NullPointerException if the owner id
     * comes back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ownerId, flags)
        dest.writeLong(itemId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreateMarketItemReviewArguments> {
        override fun createFromParcel(source: Parcel): CreateMarketItemReviewArguments =
            CreateMarketItemReviewArguments(source.readParcelable(UserId::class.java.classLoader)!!, source.readLong())

        override fun newArray(size: Int): Array<CreateMarketItemReviewArguments?> = arrayOfNulls(size)
    }
}
