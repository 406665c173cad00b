/*
 * Builds the list of donut durations from JSON or from a Serializer stream, which carries it as a
 * count followed by an id and name pair per duration.
 */
package com.vk.dto.posting

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The periods a donut-only post may stay closed to non-donors ("durations" of a post's donut
 * block): each with its id in days (-1 for always) and its name.
 */
data class DonutPostingSettings(val durations: List<Duration>) : Serializer.StreamParcelableAdapter() {

    data class Duration(val id: Int, val name: String) {
        companion object {
            /**
             * A missing id gives 0 and a missing name an empty string.
             */
            fun parse(json: JSONObject) = Duration(json.optInt("id"), json.optString("name"))
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(durations.size)
        durations.forEach {
            s.writeInt(it.id)
            s.writeString(it.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<DonutPostingSettings> {
            override fun createFromSerializer(s: Serializer): DonutPostingSettings {
                val size = s.readInt()
                // A null name read from the stream becomes an empty string, since Duration's name
                // cannot be null.
                return DonutPostingSettings(List(size) { Duration(s.readInt(), s.readString() ?: "") })
            }

            override fun newArray(size: Int) = arrayOfNulls<DonutPostingSettings>(size)
        }

        @JvmStatic
        fun parse(json: JSONObject): DonutPostingSettings {
            // A missing "durations" array gives an empty list.
            val array = json.optJSONArray("durations")
            val list = ArrayList<Duration>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    array.optJSONObject(i)?.let { list.add(Duration.parse(it)) }
                }
            }
            return DonutPostingSettings(list)
        }
    }
}
