package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.assistant.AssistantSuggest
import org.json.JSONObject

/**
 * What the assistant widget shows: its title and the phrases it suggests saying to the assistant.
 */
data class WidgetAssistant(
    val title: String,
    val suggests: List<AssistantSuggest>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeTypedList(suggests)
    }

    class Creator : Parcelable.Creator<WidgetAssistant> {
        override fun createFromParcel(source: Parcel): WidgetAssistant =
            WidgetAssistant(source.readString().orEmpty(), source.createTypedArrayList(AssistantSuggest.CREATOR).orEmpty())

        override fun newArray(size: Int): Array<WidgetAssistant?> = arrayOfNulls(size)

        /** Reads "title" (empty when missing) and the objects of the "suggests" array. */
        fun fromJson(json: JSONObject): WidgetAssistant {
            val array = json.optJSONArray("suggests")
            val suggests = if (array == null) emptyList() else
                (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { AssistantSuggest.CREATOR.fromJson(it) } }
            return WidgetAssistant(json.optString("title"), suggests)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
