package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A post written on a poster (a text over a background image).
 */
class Poster {

    /**
     * The limits of a poster's text that the API's poster settings give ("constants"): how long the
     * text may be and how many lines it may take.
     */
    data class Constants(val maxTextLength: Int, val maxLines: Int) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            s.writeInt(maxTextLength)
            s.writeInt(maxLines)
        }

        companion object {
            @JvmField
            val DEFAULT = Constants(160, 6)

            /** Missing fields (or a missing object) keep the default limits. */
            @JvmStatic
            fun fromJson(jo: JSONObject?): Constants {
                if (jo == null) return DEFAULT
                return Constants(jo.optInt("max_text_length", DEFAULT.maxTextLength), jo.optInt("max_lines", DEFAULT.maxLines))
            }

            @JvmField
            val CREATOR = object : Serializer.Creator<Constants> {
                override fun createFromSerializer(s: Serializer) = Constants(s.readInt(), s.readInt())

                override fun newArray(size: Int) = arrayOfNulls<Constants>(size)
            }
        }
    }
}
