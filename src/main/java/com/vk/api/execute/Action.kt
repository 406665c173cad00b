/*
 * A profile button's title and picture that can pass through a Parcel. It writes the title first
 * and then the photo.
 */
package com.vk.api.execute

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.app.WebPhoto

/** The button an app puts on a profile: its title and its picture. */
class Action(val title: String, val image: WebPhoto) : Parcelable {
    /**
     * Reads in the order writeToParcel writes. A null title becomes an empty string, and the photo
     * is read from the rest of the same parcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), WebPhoto.CREATOR.createFromParcel(parcel))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        image.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action = Action(parcel)

        override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
    }
}
