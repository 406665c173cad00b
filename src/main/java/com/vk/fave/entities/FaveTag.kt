/*
 * Holds a favorite tag, a numeric id and a name, parsed from JSON or passed through Serializer,
 * with equality on both fields.
 */
package com.vk.fave.entities

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class FaveTag(val id: Int, val name: String) : Serializer.StreamParcelableAdapter() {
    /**
     * Reads in serializeTo order, id then name, and turns a null name into an empty string.
     */
    constructor(s: Serializer) : this(s.readInt(), s.readString() ?: "")

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaveTag

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Example: FaveTag(1, "a") hashes to 31 * 1 + 97 = 128.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }

    companion object {

        /**
         * Both keys are required: getInt and getString throw JSONException when id or name is
         * absent.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject): FaveTag {
            return FaveTag(json.getInt("id"), json.getString("name"))
        }

        @JvmField
        val CREATOR: Serializer.Creator<FaveTag> = object : Serializer.Creator<FaveTag> {
            override fun createFromSerializer(s: Serializer) = FaveTag(s)
            override fun newArray(i: Int) = arrayOfNulls<FaveTag>(i)
        }
    }
}
