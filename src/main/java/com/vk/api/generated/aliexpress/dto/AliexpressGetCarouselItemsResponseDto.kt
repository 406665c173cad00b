/*
 * Holds a list of carousel items and a separate count, both read from JSON by Gson field names,
 * and copies them through an Android Parcel. Writing and reading must use the same order: an item
 * count prefix, then each item in its own parcel form, then count.
 */
package com.vk.api.generated.aliexpress.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

data class AliexpressGetCarouselItemsResponseDto(
    @SerializedName("items")
    val items: List<AliexpressCarouselItemDto>,
    @SerializedName("count")
    val count: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many items to read. With two items the parcel
        // holds 2, item one, item two, then count.
        parcel.writeInt(this.items.size)
        this.items.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(this.count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AliexpressGetCarouselItemsResponseDto> =
            object : Parcelable.Creator<AliexpressGetCarouselItemsResponseDto> {
                override fun createFromParcel(parcel: Parcel): AliexpressGetCarouselItemsResponseDto =
                    AliexpressGetCarouselItemsResponseDto(
                        items = buildList { repeat(parcel.readInt()) { add(AliexpressCarouselItemDto.CREATOR.createFromParcel(parcel)) } },
                        count = parcel.readInt(),
                    )

                override fun newArray(size: Int): Array<AliexpressGetCarouselItemsResponseDto?> =
                    arrayOfNulls(size)
            }
    }
}
