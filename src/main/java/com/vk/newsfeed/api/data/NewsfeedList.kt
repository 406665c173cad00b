package com.vk.newsfeed.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A feed list a section screen shows: where it is loaded from and its type (the promo feed's url
 * and type arguments).
 */
data class NewsfeedList(val url: String?, val type: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsfeedList> {
            override fun createFromParcel(source: Parcel) = NewsfeedList(source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<NewsfeedList>(size)
        }
    }
}
