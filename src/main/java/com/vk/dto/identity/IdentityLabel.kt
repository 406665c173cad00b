/*
 * Holds a named label with a numeric id, where an id of zero or below marks a label that is not
 * yet saved. It is read from JSON or from a Serializer stream, and serializeTo writes it back id
 * first, then name. toString renders it as JSON. Equality follows different rules for saved and
 * unsaved labels.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject
import java.util.Locale

class IdentityLabel(val id: Int, val name: String) : Serializer.StreamParcelableAdapter()
{
    /**
     * A missing id becomes 0, which makes the label temporary.
     */
    constructor(json: JSONObject) : this(
        id = json.optInt("id", 0),
        name = json.getString("name")
    )

    constructor(s: Serializer) : this(id = s.readInt(), name = s.readString()!!)

    override fun serializeTo(s: Serializer)
    {
        s.writeInt(id)
        s.writeString(name)
    }

    /**
     * The id is emitted only when positive: (0, "Home") renders as {"name":"Home"}, while (4,
     * "Home") also includes "id":4.
     */
    private val jsonString: JSONObject
        get() = JSONObject().apply {
            if(id > 0)
                put("id", id)

            put("name", name)
        }

    override fun toString(): String = jsonString.toString()

    val temporary: Boolean
        get() = id <= 0

    /** A label can be chosen for a card once it is saved (not temporary). */
    val isEnabled: Boolean
        get() = !temporary

    override fun equals(other: Any?): Boolean
    {
        if(other == null)
            return false
        if(this === other)
            return true
        if(javaClass != other.javaClass)
            return false

        other as IdentityLabel

        // Labels without a positive id are compared by name, ignoring case
        if(temporary && other.temporary && name.lowercase(Locale.getDefault()) == other.name.lowercase(Locale.getDefault()))
            return true

        // Saved labels match on id alone, so (4, "Home") equals (4, "Work"). A temporary label
        // never equals a saved one.
        return !temporary && !other.temporary && id == other.id
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Serializer.Creator<IdentityLabel>
        {
            override fun createFromSerializer(serializer: Serializer): IdentityLabel = IdentityLabel(s = serializer)

            override fun newArray(size: Int): Array<IdentityLabel?> = arrayOfNulls(size)
        }
    }
}
