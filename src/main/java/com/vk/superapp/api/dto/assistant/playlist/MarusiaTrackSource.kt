/*
 * Holds where an assistant playlist track came from, built from a JSON object by Factory.fromJson
 * and carried through the Serializer stream. fromJson keeps the whole input object as source next
 * to five extracted strings. serializeTo writes six strings that the Serializer constructor,
 * reached through CREATOR, reads back.
 */
package com.vk.superapp.api.dto.assistant.playlist

import com.vk.core.extensions.optStringOrNull
import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class MarusiaTrackSource(
    val source: JSONObject? = null,
    val mediaType: String? = null,
    val skillName: String? = null,
    val type: String? = null,
    val uid: String? = null,
    val phraseId: String? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * Fields are read in the same order serializeTo writes them; reordering either side shifts
     * every value. A null string restores a null source, otherwise it is parsed back from its JSON
     * text.
     */
    constructor(serializer: Serializer) : this(
        serializer.readString().let { if (it == null) null else JSONObject(it) }, serializer.readString(), serializer.readString(),
        serializer.readString(), serializer.readString(), serializer.readString()
    )

    override fun serializeTo(s: Serializer) = s.run {
        // Source travels as JSON text, so reading yields a new JSONObject with the same content.
        writeString(source?.toString())
        writeString(mediaType)
        writeString(skillName)
        writeString(type)
        writeString(uid)
        writeString(phraseId)
    }

    class Factory {
        /**
         * The entire input is kept as source, including keys that no field maps.
         */
        fun fromJson(json: JSONObject): MarusiaTrackSource = MarusiaTrackSource(
            source = json,
            mediaType = json.optStringOrNull("media_type"),
            skillName = json.optStringOrNull("skill_name"),
            type = json.optStringOrNull("type"),
            uid = json.optStringOrNull("uid"),
            phraseId = json.optStringOrNull("phrase_id")
        )
    }

    companion object {
        @JvmField
        val factory = Factory()

        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaTrackSource> {
            // The read order of this constructor must match serializeTo.
            override fun createFromSerializer(s: Serializer): MarusiaTrackSource = MarusiaTrackSource(s)
            // Each slot starts null; for example, i = 3 gives three nulls.
            override fun newArray(i: Int): Array<MarusiaTrackSource?> = arrayOfNulls(i)
        }
    }
}
