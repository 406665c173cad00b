package com.vk.dto.discover.carousel

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A horizontal block of items in the discover feed: its type (which kind of block it is), the
 * title, the track code the statistics report it with, and the tab it was loaded for.
 */
abstract class Carousel<T : CarouselItem> : Serializer.StreamParcelableAdapter {

    val type: String
    val title: String?
    val trackCode: String?
    val tabPosition: Int

    abstract val items: List<T>

    /** A block is shown only when it has items. */
    fun isValid(): Boolean = items.isNotEmpty()

    constructor(json: JSONObject, tabPosition: Int, type: String) {
        this.type = type
        this.title = json.optString("title").ifEmpty { null }
        this.trackCode = json.optString("track_code").ifEmpty { null }
        this.tabPosition = tabPosition
    }

    constructor(s: Serializer) {
        type = s.readString() ?: ""
        title = s.readString()
        trackCode = s.readString()
        tabPosition = s.readInt()
    }

    /** Subclasses write their own fields after these. */
    override fun serializeTo(s: Serializer) {
        s.writeString(type)
        s.writeString(title)
        s.writeString(trackCode)
        s.writeInt(tabPosition)
    }
}
