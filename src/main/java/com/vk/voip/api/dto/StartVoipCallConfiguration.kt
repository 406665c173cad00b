/*
 * Describes how to start a VoIP call: dialog, caller display data, members, optional anonymous
 * user and chat info. It carries this between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order. Both place
 * anonymousUserInfo before isGroupCall, which differs from declaration order.
 */
package com.vk.voip.api.dto

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.id.UserId

data class StartVoipCallConfiguration(
    val joinLink: String? = null,
    val dialogId: Long,
    val shortName: String,
    val fullName: String,
    val photoMax: String,
    val isFemale: Boolean,
    val isVerified: Boolean,
    val membersIds: Set<String>,
    val isGroupCall: Boolean = false,
    val tokenizedCallerId: UserId = UserId.DEFAULT,
    val anonymousUserInfo: VoipAnonymousUserInfo? = null,
    val chatInfo: VoipChatInfo? = null,
    val unreadMsgCount: Int = 0,
    val isWatchTogetherEnabledForAll: Boolean = true
) : Parcelable {

    val hasAnonymousUserInfo: Boolean
        get() = anonymousUserInfo != null

    /**
     * Each !! throws NullPointerException when that slot holds null. tokenizedCallerId therefore
     * has to come back as a non-null UserId.
     */
    constructor(parcel: Parcel) : this(
        joinLink = parcel.readString(),
        dialogId = parcel.readLong(),
        shortName = parcel.readString()!!,
        fullName = parcel.readString()!!,
        photoMax = parcel.readString()!!,
        isFemale = parcel.readByte() != 0.toByte(),
        isVerified = parcel.readByte() != 0.toByte(),
        membersIds = parcel.createStringArray()!!.toSet(),
        anonymousUserInfo = parcel.readParcelable(VoipAnonymousUserInfo::class.java.classLoader),
        isGroupCall = parcel.readByte() != 0.toByte(),
        tokenizedCallerId = parcel.readParcelable<UserId>(UserId::class.java.classLoader)!!,
        chatInfo = parcel.readParcelable(VoipChatInfo::class.java.classLoader),
        unreadMsgCount = parcel.readInt(),
        isWatchTogetherEnabledForAll = parcel.readByte() != 0.toByte()
    )

    /**
     * with(parcel) returns the block's last call. writeByte returns Unit, which matches the
     * override.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(joinLink)
        writeLong(dialogId)
        writeString(shortName)
        writeString(fullName)
        writeString(photoMax)
        writeByte((if (isFemale) 1 else 0).toByte())
        writeByte((if (isVerified) 1 else 0).toByte())
        writeStringArray(membersIds.toTypedArray())
        writeParcelable(anonymousUserInfo, flags)
        writeByte((if (isGroupCall) 1 else 0).toByte())
        writeParcelable(tokenizedCallerId, flags)
        writeParcelable(chatInfo, flags)
        writeInt(unreadMsgCount)
        writeByte((if (isWatchTogetherEnabledForAll) 1 else 0).toByte())
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<StartVoipCallConfiguration> {
            override fun createFromParcel(parcel: Parcel) = StartVoipCallConfiguration(parcel)

            override fun newArray(size: Int): Array<StartVoipCallConfiguration?> = arrayOfNulls(size)
        }
    }
}
