/*
 * Carries an assistant id and a phrase, either built by Creator.fromJson from the JSON keys
 * assistant_id and text, where an empty value also gives null, or read back from a Parcel.
 */
package com.vk.superapp.api.dto.assistant

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A phrase the assistant suggests saying, and the assistant that answers it.
 */
data class AssistantSuggest(
    val assistantId: String?,
    val phrase: String?
) : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them, assistant id first.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(assistantId)
        dest.writeString(phrase)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AssistantSuggest> {
        override fun createFromParcel(parcel: Parcel): AssistantSuggest = AssistantSuggest(parcel)

        override fun newArray(size: Int): Array<AssistantSuggest?> = arrayOfNulls(size)

        /** A missing key gives null. */
        fun fromJson(json: JSONObject): AssistantSuggest =
            AssistantSuggest(json.optString("assistant_id").ifEmpty { null }, json.optString("text").ifEmpty { null })
    }

    companion object {
        /**
         * Android finds this static field by name when it rebuilds the object from a Parcel.
         */
        @JvmField
        val CREATOR = Creator()
    }
}
