/*
 * Holds a username and an optional password as a Parcelable; writeToParcel and CREATOR must handle
 * the fields in the same order for a parcel to round-trip.
 */
package com.vk.auth.credentials

import android.os.Parcel
import android.os.Parcelable

data class AuthCredentials(
        val username: String,
        val password: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(username)
        writeString(password)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthCredentials> = object : Parcelable.Creator<AuthCredentials> {
            // Reads the fields back in the order writeToParcel wrote them: username first, then
            // password.
            override fun createFromParcel(source: Parcel): AuthCredentials = AuthCredentials(
                    source.readString()!!,
                    source.readString()!!
            )
            override fun newArray(size: Int): Array<AuthCredentials?> = arrayOfNulls(size)
        }
    }
}
