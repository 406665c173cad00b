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
    ) {
        webViewUrl = json.optString("webview_url").ifEmpty { null }
        type = json.optString("type").ifEmpty { null }
        orientation = json.optInt("screen_orientation")
        fullscreen = json.optBoolean("is_fullscreen")
        vertical = json.optBoolean("is_vertical")
    }

    val appId: Long get() = id

    /** The address the app's page opens at; null when the platform gave none. */
    var webViewUrl: String? = null

    /** What the app is, as the platform names it: an HTML5 game is [TYPE_HTML5_GAME]. */
    var type: String? = null

    private var orientation = 0
    private var fullscreen = false
    private var vertical = false

    fun isHtmlGame(): Boolean = type == TYPE_HTML5_GAME

    /** The orientation the app is made for: 1 horizontal, 2 vertical, 0 either. */
    fun screenOrientation(): Int = orientation

    fun isFullscreen(): Boolean = fullscreen

    fun isVertical(): Boolean = vertical

    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeString(title)
        s.writeString(icon)
        s.writeInt(when (isFavorite) { null -> -1; true -> 1; false -> 0 })
        s.writeString(description)
        s.writeString(webViewUrl)
        s.writeString(type)
        s.writeInt(orientation)
        s.writeBoolean(fullscreen)
        s.writeBoolean(vertical)
    }

    override fun equals(other: Any?) = other is WebApiApplication && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = "WebApiApplication(id=$id, title=$title)"

    companion object {
        const val TYPE_HTML5_GAME = "html5_game"

        @JvmField
        val CREATOR = object : Serializer.Creator<WebApiApplication> {
            override fun createFromSerializer(s: Serializer) = WebApiApplication(
                s.readLong(),
                s.readString(),
                s.readString(),
                when (s.readInt()) { -1 -> null; 1 -> true; else -> false },
                s.readString()
            ).apply {
                webViewUrl = s.readString()
                type = s.readString()
                orientation = s.readInt()
                fullscreen = s.readBoolean()
                vertical = s.readBoolean()
            }

            override fun newArray(size: Int) = arrayOfNulls<WebApiApplication>(size)
        }
    }
}
