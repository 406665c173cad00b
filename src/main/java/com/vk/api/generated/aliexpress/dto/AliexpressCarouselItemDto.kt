/*
 * Holds one carousel item, a required id with an optional title and url. It passes through a
 * Parcel as three strings, written and read in the same order. equals, hashCode and toString come
 * from the data class.
 */
package com.vk.api.generated.aliexpress.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AliexpressCarouselItemDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AliexpressCarouselItemDto> =
            object : Parcelable.Creator<AliexpressCarouselItemDto> {
                override fun createFromParcel(parcel: Parcel): AliexpressCarouselItemDto =
                    AliexpressCarouselItemDto(parcel.readString() ?: "", parcel.readString(), parcel.readString())

                override fun newArray(size: Int): Array<AliexpressCarouselItemDto?> = arrayOfNulls(size)
            }
    }
}
