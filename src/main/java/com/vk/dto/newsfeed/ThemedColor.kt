package com.vk.dto.newsfeed

import android.graphics.Color
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A color given for the light and for the dark theme (ARGB). */
data class ThemedColor(
    val light: Int,
    val dark: Int
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(light)
        s.writeInt(dark)
    }

    companion object {
        /** {"light": "#RRGGBB", "dark": "#RRGGBB"}; a missing dark color takes the light one. */
        @JvmStatic
        fun fromJson(json: JSONObject): ThemedColor {
            val light = Color.parseColor(json.getString("light"))
            val dark = json.optString("dark").ifEmpty { null }?.let { Color.parseColor(it) } ?: light
            return ThemedColor(light, dark)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ThemedColor> {
            override fun createFromSerializer(s: Serializer) = ThemedColor(s.readInt(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ThemedColor>(size)
        }
    }
}
