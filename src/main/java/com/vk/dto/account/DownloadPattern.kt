/*
 * Value holder with two strings and two floats that can be written and read both as a Serializer
 * stream and as JSON. The stream form depends on field order: serializeTo writes type, pattern,
 * probability and errorProbability, and the private stream constructor, reached through CREATOR,
 * reads them back in that same order. JSON stores errorProbability under a snake_case key, and
 * fromJson returns all defaults for null input.
 */
package com.vk.dto.account

import com.vk.core.extensions.optNonNullString
import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class DownloadPattern(
        val type: String = "",
        val pattern: String = "",
        val probability: Float = 0f,
        val errorProbability: Float = 0f
) : Serializer.StreamParcelableAdapter(),
        JsonSerializable {

    override fun serializeTo(s: Serializer) {
        s.writeString(type)
        s.writeString(pattern)
        s.writeFloat(probability)
        s.writeFloat(errorProbability)
    }

    override fun toJSONObject(): JSONObject = JSONObject().apply {
        put("type", type)
        put("pattern", pattern)
        put("probability", probability)
        put("error_probability", errorProbability)
    }

    /**
     * A null string at either position makes the !! throw.
     */
    private constructor(serializer: Serializer) : this(
            serializer.readString()!!,
            serializer.readString()!!,
            serializer.readFloat(),
            serializer.readFloat())

    /**
     * Absent keys become empty strings or 0f, and doubles are narrowed to Float.
     */
    private constructor(json: JSONObject) : this(
            json.optNonNullString("type", ""),
            json.optNonNullString("pattern", ""),
            json.optDouble("probability", 0.0).toFloat(),
            json.optDouble("error_probability", 0.0).toFloat())


    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<DownloadPattern> {

            override fun createFromSerializer(s: Serializer): DownloadPattern = DownloadPattern(s)

            override fun newArray(i: Int): Array<DownloadPattern?> = arrayOfNulls(i)
        }

        fun fromJson(json: JSONObject?) = if (json == null) DownloadPattern()
            else DownloadPattern(json)
    }
}
