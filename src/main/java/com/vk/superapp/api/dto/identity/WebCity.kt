/*
 * Holds a city's id and optional title. parse reads it from JSON, and it is passed between
 * components as a Parcelable.
 */
package com.vk.superapp.api.dto.identity

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** A city of the cities directory (database.getCities). */
class WebCity(@JvmField val id: Int, @JvmField val title: String?) : Parcelable {
    /**
     * Reads id and then title, the order in which writeToParcel writes them. Swapping the order on
     * either side would mix up the fields.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * A missing id becomes 0. A missing or empty title becomes null, not an empty string.
         */
        @JvmStatic
        fun parse(json: JSONObject): WebCity = WebCity(json.optInt("id"), json.optString("title").ifEmpty { null })

        @JvmField
        val CREATOR = object : Parcelable.Creator<WebCity> {
            override fun createFromParcel(source: Parcel) = WebCity(source)

            override fun newArray(size: Int) = arrayOfNulls<WebCity>(size)
        }
    }
}
