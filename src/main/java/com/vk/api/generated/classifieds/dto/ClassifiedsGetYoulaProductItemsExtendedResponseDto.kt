/*
 * Carries a list of extended product items and an optional track code, both parsed by Gson, and
 * moves them through an Android Parcel. writeToParcel writes an item count, then each item through
 * its own writeToParcel, then the track code. createFromParcel must read in that exact order, or
 * later fields shift.
 */
package com.vk.api.generated.classifieds.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

data class ClassifiedsGetYoulaProductItemsExtendedResponseDto(
    @SerializedName("items")
    val items: List<ClassifiedsYoulaItemExtendedDto>,
    @SerializedName("track_code")
    val trackCode: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.items.size)
        this.items.forEach { it.writeToParcel(parcel, flags) }
        // A null trackCode is written as a null string and readString returns null, so the null
        // default survives the round trip.
        parcel.writeString(this.trackCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassifiedsGetYoulaProductItemsExtendedResponseDto> =
            object : Parcelable.Creator<ClassifiedsGetYoulaProductItemsExtendedResponseDto> {
                override fun createFromParcel(parcel: Parcel): ClassifiedsGetYoulaProductItemsExtendedResponseDto =
                    ClassifiedsGetYoulaProductItemsExtendedResponseDto(
                        items = buildList { repeat(parcel.readInt()) { add(ClassifiedsYoulaItemExtendedDto.CREATOR.createFromParcel(parcel)) } },
                        trackCode = parcel.readString(),
                    )

                override fun newArray(size: Int): Array<ClassifiedsGetYoulaProductItemsExtendedResponseDto?> =
                    arrayOfNulls(size)
            }
    }
}
