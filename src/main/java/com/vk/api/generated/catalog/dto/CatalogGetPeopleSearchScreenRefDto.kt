/*
 * A one-constant enum that Gson maps from the JSON string "search_people" and that crosses a
 * Parcel by its Kotlin constant name.
 */
package com.vk.api.generated.catalog.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

enum class CatalogGetPeopleSearchScreenRefDto(
    val value: String,
) : Parcelable {
    @SerializedName("search_people")
    SEARCH_PEOPLE("search_people"),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant name rather than value, so renaming the constant changes the parcel
        // form but not the JSON form.
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CatalogGetPeopleSearchScreenRefDto> =
            object : Parcelable.Creator<CatalogGetPeopleSearchScreenRefDto> {
                override fun createFromParcel(parcel: Parcel): CatalogGetPeopleSearchScreenRefDto =
                    valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<CatalogGetPeopleSearchScreenRefDto?> =
                    arrayOfNulls(size)
            }
    }
}
