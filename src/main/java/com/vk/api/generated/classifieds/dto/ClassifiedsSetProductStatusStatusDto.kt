/*
 * Lists five product states. Gson maps each one from its lowercase JSON string, and value keeps
 * that same string. Passing through a Parcel uses the Kotlin constant name.
 */
package com.vk.api.generated.classifieds.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import com.google.gson.annotations.SerializedName

enum class ClassifiedsSetProductStatusStatusDto(
    val value: String,
) : Parcelable {
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("archived")
    ARCHIVED("archived"),
    @SerializedName("blocked")
    BLOCKED("blocked"),
    @SerializedName("deleted")
    DELETED("deleted"),
    @SerializedName("sold")
    SOLD("sold"),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes SOLD rather than sold, for example, which matches the valueOf lookup in
        // createFromParcel.
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassifiedsSetProductStatusStatusDto> =
            object : Parcelable.Creator<ClassifiedsSetProductStatusStatusDto> {
                override fun createFromParcel(parcel: Parcel): ClassifiedsSetProductStatusStatusDto =
                    valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<ClassifiedsSetProductStatusStatusDto?> =
                    arrayOfNulls(size)
            }
    }
}
