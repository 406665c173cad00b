/*
 * Carries a narrative cover's title and view count. It is parsed from JSON or restored from a
 * Serializer stream, and two covers are equal when both fields match. The stream constructor reads
 * the title and then the view count, which is the order serializeTo writes them.
 */
package com.vk.dto.narratives

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class NarrativeCover(
        val title: String,
        val views: Int
) : Serializer.StreamParcelableAdapter() {
    /**
     * The !! throws if the stream holds a null title. The title string must come before the int to
     * match serializeTo.
     */
    constructor(serializer: Serializer) : this(serializer.readString()!!, serializer.readInt())

    override fun serializeTo(serializer: Serializer) {
        serializer.writeString(title)
        serializer.writeInt(views)
    }

    override fun toString(): String {
        return "NarrativeCover(title=$title, views=$views)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NarrativeCover) return false

        if (title != other.title) return false
        if (views != other.views) return false

        return true
    }

    /**
     * Combines the title hash with the views, so a title hash of h and 5 views gives 31*h + 5.
     * This uses the same fields as equals.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + views
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NarrativeCover> {
            override fun createFromSerializer(serializer: Serializer) = NarrativeCover(serializer)
            override fun newArray(size: Int) = arrayOfNulls<NarrativeCover>(size)
        }

        @JvmStatic
        fun parse(json: JSONObject): NarrativeCover {
            return NarrativeCover(
                    title = json.getString("title"),
                    views = json.getInt("views")
            )
        }
    }
}
