/*
 * Represents a time sticker's action: a style plus either an instant in milliseconds or a
 * preformatted date string, with an optional title. fromJson defaults the style to "date",
 * validates it, and rejects input that sets both the timestamp and the date. The stream
 * constructor mirrors serializeTo's order and carries the timestamp as a nullable long.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class ActionTime(
    val style: String,
    val timestampMs: Long?,
    val title: String? = null,
    val date: String? = null
) : StickerAction() {
    /**
     * style must be non-null in the stream, or the !! throws.
     */
    constructor(s: Serializer) : this(s.readString()!!, s.readNullableLong(), s.readString(), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeString(style)
        s.writeNullableLong(timestampMs)
        s.writeString(title)
        s.writeString(date)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionTime) return false

        return style == other.style
                && timestampMs == other.timestampMs
                && title == other.title
                && date == other.date
    }

    override fun hashCode(): Int {
        var result = style.hashCode()
        result = 31 * result + (timestampMs?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionTime(style=$style, timestampMs=$timestampMs, title=$title, date=$date)"
    }

    companion object Parser  {
        @JvmField
        val CREATOR: Serializer.Creator<ActionTime> = object : Serializer.Creator<ActionTime> {
            override fun createFromSerializer(s: Serializer): ActionTime = ActionTime(s)
            override fun newArray(size: Int): Array<ActionTime?> = arrayOfNulls(size)
        }

        fun allowedStyles(): Array<String> = arrayOf("black", "white", "green", "text", "date")

        fun fromJson(json: JSONObject): ActionTime {
            // The style is always checked, so an unrecognised value such as "red" throws even
            // though the field is optional.
            val style = json.optString("style", "date")
            if (!allowedStyles().contains(style)) {
                throw JSONException("Not supported style $style")
            }

            // -1 marks a missing timestamp
            val timestamp = json.optLong("timestamp_ms", -1L)
                .let {
                    // An explicit timestamp_ms of -1 therefore also ends up null.
                    if (it == -1L) null
                    else it
                }

            val title = json.optString("title", null)
            val date = json.optString("date", null)

            // Timestamp and date are mutually exclusive: either one alone is accepted, and so is
            // neither.
            if (timestamp != null && date != null) {
                throw JSONException("You can't pass both ")
            }
            return ActionTime(style, timestamp, title, date)
        }
    }
}
