package com.vk.superapp.api.dto.app

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A mini app or game of the platform: its id, title, icon, whether it is in bookmarks, and what it is. */
class WebApiApplication @JvmOverloads constructor(
    val id: Long,
    val title: String?,
    val icon: String?,
    var isFavorite: Boolean?,
    val description: String? = null
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        json.optLong("id"),
        json.optString("title").ifEmpty { null },
        json.optString("icon_278").ifEmpty { json.optString("icon_139") }.ifEmpty { null },
        if (json.has("is_favorite")) json.optBoolean("is_favorite") else null,
        json.optString("description").ifEmpty { null }
    )

    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeString(title)
        s.writeString(icon)
        s.writeInt(when (isFavorite) { null -> -1; true -> 1; false -> 0 })
        s.writeString(description)
    }

    override fun equals(other: Any?) = other is WebApiApplication && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = "WebApiApplication(id=$id, title=$title)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<WebApiApplication> {
            override fun createFromSerializer(s: Serializer) = WebApiApplication(
                s.readLong(),
                s.readString(),
                s.readString(),
                when (s.readInt()) { -1 -> null; 1 -> true; else -> false },
                s.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<WebApiApplication>(size)
        }
    }
}
