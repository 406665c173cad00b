/*
 * Builds a station from JSON or from a Serializer stream, turning the API's hex colour text into
 * an Android colour int while parsing.
 */
package com.vk.dto.profile

import android.graphics.Color
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A metro station near an address: its name and its line's color (the API gives it as hex). */
class MetroStation(
    @JvmField val id: Int,
    @JvmField val name: String?,
    @JvmField val color: Int
) : Serializer.StreamParcelableAdapter() {

    /**
     * A missing or empty name is kept as null.
     */
    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("name").ifEmpty { null }, parseColor(json.optString("color")))

    /**
     * Written as id, name, colour, the order CREATOR reads.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
        s.writeInt(color)
    }

    companion object {
        private fun parseColor(hex: String): Int =
            try {
                // A leading "#" is added when the text lacks one, so "ff0000" is parsed as
                // "#ff0000".
                Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")
            } catch (e: IllegalArgumentException) {
                // Text that Color.parseColor rejects gives gray instead of failing the whole
                // parse.
                Color.GRAY
            }

        @JvmField
        val CREATOR = object : Serializer.Creator<MetroStation> {
            override fun createFromSerializer(s: Serializer) = MetroStation(s.readInt(), s.readString(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<MetroStation>(size)
        }
    }
}
