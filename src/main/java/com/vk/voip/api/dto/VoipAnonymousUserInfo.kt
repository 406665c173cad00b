/*
 * Holds the identity and call credentials an anonymous participant uses to join a call. In a
 * Parcel they are stored as six strings followed by one byte flag. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. CREATOR, a ParcelCreator instance, is
 * what Android uses to rebuild instances.
 */
package com.vk.voip.api.dto

import android.os.Parcel
import android.os.Parcelable

data class VoipAnonymousUserInfo(
    val okUserId: String,
    val vkUserId: String,
    val userName: String,
    val joinLink: String,
    val callToken: String,
    val secretHash: String,
    val isEduAccount: Boolean
) : Parcelable {

    /**
     * Each !! throws NullPointerException if that string slot was written as null.
     */
    constructor(parcel: Parcel) : this(
        okUserId = parcel.readString()!!,
        vkUserId = parcel.readString()!!,
        userName = parcel.readString()!!,
        joinLink = parcel.readString()!!,
        callToken = parcel.readString()!!,
        secretHash = parcel.readString()!!,
        isEduAccount = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(okUserId)
        parcel.writeString(vkUserId)
        parcel.writeString(userName)
        parcel.writeString(joinLink)
        parcel.writeString(callToken)
        parcel.writeString(secretHash)
        // Writes true as 1 and false as 0; the constructor treats any nonzero byte as true.
        parcel.writeByte((if (isEduAccount) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<VoipAnonymousUserInfo> {

        override fun createFromParcel(parcel: Parcel): VoipAnonymousUserInfo = VoipAnonymousUserInfo(parcel)

        override fun newArray(size: Int): Array<VoipAnonymousUserInfo?> = arrayOfNulls(size)
    }
}
