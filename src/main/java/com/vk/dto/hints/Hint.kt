package com.vk.dto.hints

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A hint the server offers to show once: its id (a [HintId] key), title and description.
 */
class Hint(
    val id: String,
    val title: String?,
    val description: String?,
    private val extras: Map<String, Any?> = emptyMap()
) : Serializer.StreamParcelableAdapter() {

    /** What the hint's screen shows besides its title and description (texts, art links), by name. */
    fun extras(): Map<String, Any?> = extras

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(title)
        s.writeString(description)
    }

    override fun equals(other: Any?): Boolean = other is Hint && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        /** Parses a hint object; throws when it has no id. */
        @JvmStatic
        fun parse(json: JSONObject): Hint = Hint(
            json.getString("id"),
            json.optString("title").ifEmpty { null },
            json.optString("description").ifEmpty { null },
            json.optJSONObject("extras")?.let { extras -> extras.keys().asSequence().associateWith { extras.opt(it) } }.orEmpty()
        )

        @JvmField
        val CREATOR: Serializer.Creator<Hint> = object : Serializer.Creator<Hint> {
            override fun createFromSerializer(s: Serializer) = Hint(s.readString() ?: "", s.readString(), s.readString())
            override fun newArray(size: Int) = arrayOfNulls<Hint>(size)
        }
    }
}
