/*
 * Carries the good whose reviews are shown as a Parcelable. writeToParcel and createFromParcel
 * keep one order: owner id, item id, product name, product image.
 */
package com.vk.ecomm.reviews.api.model

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId

/** The good whose reviews are shown: its owner and id, with its name and picture. */
class MarketItemReviewsArguments(
    val ownerId: UserId,
    val itemId: Long,
    val productName: String?,
    val productImage: Image?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ownerId, flags)
        dest.writeLong(itemId)
        dest.writeString(productName)
        // The image may be null and is read back as null. The owner id is required, and reading a
        // null one throws a NullPointerException.
        dest.writeParcelable(productImage, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MarketItemReviewsArguments> {
        override fun createFromParcel(source: Parcel): MarketItemReviewsArguments = MarketItemReviewsArguments(
            source.readParcelable(UserId::class.java.classLoader)!!,
            source.readLong(),
            source.readString(),
            source.readParcelable(Image::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<MarketItemReviewsArguments?> = arrayOfNulls(size)
    }
}
