/*
 * Carries a call's chat between components as a Parcelable: writeToParcel writes dialogId then
 * title, and the Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.vk.voip.api.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * The chat a call belongs to: its dialog id and title.
 */
data class VoipChatInfo(
    val dialogId: Long,
    val title: String
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dialogId)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VoipChatInfo> {
            override fun createFromParcel(parcel: Parcel) = VoipChatInfo(parcel)

            override fun newArray(size: Int): Array<VoipChatInfo?> = arrayOfNulls(size)
        }
    }
}
