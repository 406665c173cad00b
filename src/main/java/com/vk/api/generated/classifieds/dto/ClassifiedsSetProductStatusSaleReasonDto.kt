/*
 * Maps the JSON names "1" to "3" onto three sale reasons through Gson, with the number kept in
 * value. Parceling ignores value and writes the constant name instead.
 */
package com.vk.api.generated.classifieds.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

enum class ClassifiedsSetProductStatusSaleReasonDto(
    val value: Int,
) : Parcelable {
    @SerializedName("1")
    FOUND_AT_YOULA(1),
    @SerializedName("2")
    FOUND_OTHER(2),
    @SerializedName("3")
    OTHER_REASON(3),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, FOUND_OTHER is stored as the text FOUND_OTHER, not as 2, and
        // createFromParcel resolves it again with valueOf.
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassifiedsSetProductStatusSaleReasonDto> =
            object : Parcelable.Creator<ClassifiedsSetProductStatusSaleReasonDto> {
                override fun createFromParcel(parcel: Parcel): ClassifiedsSetProductStatusSaleReasonDto =
                    valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<ClassifiedsSetProductStatusSaleReasonDto?> =
                    arrayOfNulls(size)
            }
    }
}
