/*
 * Parcelable record of one entry: a user id, optional name, photo and subtitle, and an isToday
 * flag. Every field has a default, so an entry can be built with no arguments. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable

import com.vk.dto.common.id.UserId

data class WidgetBirthdayEntry(
    val uid: UserId = UserId.DEFAULT,
    val fullName: String? = null,
    val photo: String? = null,
    val subtitle: String? = null,
    val isToday: Boolean = false
) : Parcelable {

    /**
     * On read, isToday is true for any nonzero byte. writeToParcel only ever writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        uid = parcel.readParcelable<UserId>(UserId::class.java.classLoader)!!,
        fullName = parcel.readString(),
        photo = parcel.readString(),
        subtitle = parcel.readString(),
        isToday = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // uid is written with flags 0 rather than the caller's flags. uid must be non-null on read
        // because of the !! in the parcel constructor.
        parcel.writeParcelable(uid, 0)
        parcel.writeString(fullName)
        parcel.writeString(photo)
        parcel.writeString(subtitle)
        parcel.writeByte(if (isToday) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<WidgetBirthdayEntry> {
        override fun createFromParcel(parcel: Parcel): WidgetBirthdayEntry {
            return WidgetBirthdayEntry(parcel)
        }

        override fun newArray(size: Int): Array<WidgetBirthdayEntry?> {
            return arrayOfNulls(size)
        }
    }
}
