/*
 * Holds a classifieds item's id, title and link, which Gson fills from the "id", "title" and "url"
 * keys, and passes them between Android components as a Parcelable. writeToParcel writes the three
 * strings in declaration order, and CREATOR reads them back in that same order, so the two must
 * change together.
 */
package com.vk.api.generated.classifieds.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClassifiedsYoulaItemExtendedDto(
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
        val CREATOR: Parcelable.Creator<ClassifiedsYoulaItemExtendedDto> =
            object : Parcelable.Creator<ClassifiedsYoulaItemExtendedDto> {
                // A null id read from the parcel becomes an empty string because id is non-null,
                // while title and url stay null.
                override fun createFromParcel(parcel: Parcel): ClassifiedsYoulaItemExtendedDto =
                    ClassifiedsYoulaItemExtendedDto(parcel.readString() ?: "", parcel.readString(), parcel.readString())

                override fun newArray(size: Int): Array<ClassifiedsYoulaItemExtendedDto?> = arrayOfNulls(size)
            }
    }
}
