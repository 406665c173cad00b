package com.vk.dto.common.clips

import android.os.Parcel
import android.os.Parcelable

/** A video filter of a clip: its id, its name and how strongly it applies (0..1). */
data class FilterInfo(
    val id: Int = 0,
    val name: String? = null,
    val intensity: Float = 1f
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeFloat(intensity)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterInfo> {
            override fun createFromParcel(source: Parcel) = FilterInfo(source.readInt(), source.readString(), source.readFloat())

            override fun newArray(size: Int) = arrayOfNulls<FilterInfo>(size)
        }
    }
}
