package com.vk.silentauth

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.common.id.UserId

/**
 * An account that another app of the family on this device offers for a sign-in without password:
 * whose it is, the one-time token and session uuid to sign in with, when the token expires, and
 * how the account is shown.
 */
data class SilentAuthInfo(
    val userId: UserId,
    val uuid: String,
    val token: String,
    val expireTime: Long,
    val firstName: String,
    val lastName: String,
    val photo: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(userId.value)
        dest.writeString(uuid)
        dest.writeString(token)
        dest.writeLong(expireTime)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(photo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SilentAuthInfo> {
            override fun createFromParcel(source: Parcel) = SilentAuthInfo(
                UserId(source.readLong()),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readLong(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SilentAuthInfo>(size)
        }
    }
}
