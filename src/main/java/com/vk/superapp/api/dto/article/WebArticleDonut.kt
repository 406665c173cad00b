/*
 * Carries an article's donut flag and an optional placeholder through two paths: JSON parsing via
 * the nested Creator parse methods, and Parcel round-trips. WebArticleDonut nests a Placeholder,
 * which nests a WebLinkButton, so each parse hands its sub-object to the next type's CREATOR. Each
 * Parcel constructor must read fields in the same order that its writeToParcel writes them.
 */
package com.vk.superapp.api.dto.article

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.article.WebArticleDonut.Placeholder
import org.json.JSONException
import org.json.JSONObject

class WebArticleDonut(
    val isDonut: Boolean,
    val placeholder: Placeholder?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is stored as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(if (isDonut) 1 else 0)
        // A null placeholder is written as a null parcelable and reads back as null.
        dest.writeParcelable(placeholder, flags)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<WebArticleDonut> {

        override fun createFromParcel(parcel: Parcel): WebArticleDonut = WebArticleDonut(parcel)

        override fun newArray(size: Int): Array<WebArticleDonut?> = arrayOfNulls(size)

        @Throws(JSONException::class)
        fun parse(json: JSONObject): WebArticleDonut {
            // A missing "is_donut" gives false, and a missing or non-object "placeholder" leaves
            // placeholder null.
            return WebArticleDonut(
                json.optBoolean("is_donut"),
                json.optJSONObject("placeholder")?.let(Placeholder.CREATOR::parse)
            )
        }
    }

    class Placeholder(
        val text: String?,
        val description: String?,
        val button: WebLinkButton?
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeString(description)
            dest.writeParcelable(button, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * Reads text, description, then button, matching the write order above. The button is
         * loaded with WebLinkButton's class loader.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(WebLinkButton::class.java.classLoader)
        )

        class Creator : Parcelable.Creator<Placeholder> {

            override fun createFromParcel(parcel: Parcel): Placeholder = Placeholder(parcel)

            override fun newArray(size: Int): Array<Placeholder?> = arrayOfNulls(size)

            @Throws(JSONException::class)
            fun parse(json: JSONObject): Placeholder {
                // optString gives a non-null default for a missing key, so text and description
                // are never null after parsing. A missing button stays null.
                return Placeholder(
                    json.optString("text"),
                    json.optString("description"),
                    json.optJSONObject("button")?.let(WebLinkButton.CREATOR::parse)
                )
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Restores the flag byte before the placeholder, as writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Placeholder::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
