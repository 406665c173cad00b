/*
 * Lists the six sort orders for search results. Gson reads each one from the JSON string in its
 * SerializedName, and value holds that same string. When passed through a Parcel, each constant
 * goes by its Kotlin name instead.
 */
package com.vk.api.generated.classifieds.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

enum class ClassifiedsGetSearchResultsSortingDto(
    val value: String,
) : Parcelable {
    @SerializedName("date_created")
    DATE_CREATED("date_created"),
    @SerializedName("date_published")
    DATE_PUBLISHED("date_published"),
    @SerializedName("default")
    DEFAULT("default"),
    @SerializedName("distance")
    DISTANCE("distance"),
    @SerializedName("price")
    PRICE("price"),
    @SerializedName("price_orig")
    PRICE_ORIG("price_orig"),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, PRICE_ORIG goes into the parcel as the text PRICE_ORIG, not price_orig.
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassifiedsGetSearchResultsSortingDto> =
            object : Parcelable.Creator<ClassifiedsGetSearchResultsSortingDto> {
                override fun createFromParcel(parcel: Parcel): ClassifiedsGetSearchResultsSortingDto =
                    valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<ClassifiedsGetSearchResultsSortingDto?> =
                    arrayOfNulls(size)
            }
    }
}
