/*
 * Models a titled button that has a required action and an optional style string. It is built from
 * JSON by Creator.parse and copied through a Parcel as title, action, style.
 */
package com.vk.superapp.api.dto.article

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.widgets.actions.WebAction
import org.json.JSONException
import org.json.JSONObject

class WebLinkButton(
    val title: String,
    val action: WebAction,
    val style: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeParcelable(action, flags)
        dest.writeString(style)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<WebLinkButton> {

        override fun createFromParcel(parcel: Parcel): WebLinkButton = WebLinkButton(parcel)

        override fun newArray(size: Int): Array<WebLinkButton?> = arrayOfNulls(size)

        @Throws(JSONException::class)
        fun parse(json: JSONObject): WebLinkButton {
            return WebLinkButton(
                json.optString("title"),
                WebAction.parse(json.getJSONObject("action"))!!,
                json.optString("style", null)
            )
        }
    }

    /**
     * Reads title, action and style in write order. Null title or action values fail the !!
     * assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(WebAction::class.java.classLoader)!!,
        parcel.readString()
    )

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
