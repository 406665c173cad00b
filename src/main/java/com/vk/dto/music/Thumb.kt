package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import org.json.JSONObject

/**
 * The cover of an album or playlist in the sizes the server sends ("photo_68", "photo_300", ...):
 * each url by its width in pixels.
 */
class Thumb(private val urls: Map<Int, String>) : Serializer.StreamParcelableAdapter() {

    /** A cover known only by one address, of no known width. */
    constructor(url: String?) : this(if (url.isNullOrEmpty()) emptyMap() else mapOf(0 to url))

    /** The widths this cover comes in, smallest first. */
    fun getWidths(): List<Int> = urls.keys.sorted()

    /**
     * The url of the smallest size at least [width] wide, else of the largest one; null for a cover
     * without sizes.
     */
    fun getUrl(width: Int): String? {
        val widths = getWidths()
        val pick = widths.firstOrNull { it >= width } ?: widths.lastOrNull() ?: return null
        return urls[pick]
    }

    override fun serializeTo(s: Serializer) {
        val widths = getWidths()
        s.writeIntArray(widths.toIntArray())
        s.writeStringList(widths.map { urls[it] })
    }

    override fun equals(other: Any?) = other is Thumb && other.urls == urls

    override fun hashCode() = urls.hashCode()

    override fun toString() = "Thumb($urls)"

    companion object {
        private const val PREFIX = "photo_"

        @JvmField
        val CREATOR = object : Serializer.Creator<Thumb> {
            override fun createFromSerializer(s: Serializer): Thumb {
                val widths = s.readIntArray() ?: IntArray(0)
                val urls = s.readStringArrayList() ?: arrayListOf()
                return Thumb(widths.indices.filter { it < urls.size }.associate { widths[it] to urls[it] })
            }

            override fun newArray(size: Int) = arrayOfNulls<Thumb>(size)
        }

        /** Reads every "photo_WIDTH" key; an object without one gives no cover. */
        @JvmField
        val PARSER = object : JsonParser<Thumb> {
            override fun parse(json: JSONObject): Thumb? {
                val urls = HashMap<Int, String>()
                for (key in json.keys()) {
                    val width = key.removePrefix(PREFIX).takeIf { key.startsWith(PREFIX) }?.toIntOrNull() ?: continue
                    json.optString(key).takeIf { it.isNotEmpty() }?.let { urls[width] = it }
                }
                return if (urls.isEmpty()) null else Thumb(urls)
            }
        }
    }
}
