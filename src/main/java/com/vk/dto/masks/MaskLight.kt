/*
 * Holds a mask reference made of id, owner and section, and converts it to and from a JSON object
 * and a Serializer stream. The companion object exposes factories that build instances from either
 * form.
 */
package com.vk.dto.masks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.common.id.UserId
import org.json.JSONObject
import com.vk.core.serialize.JsonSerializable
import xsna.buildJsonObject

class MaskLight(val id: Int, val ownerId: UserId, val sectionId: Int) : Serializer.StreamParcelableAdapter(), JsonSerializable {
    /**
     * getInt and getLong throw a JSONException if a key is missing or not numeric.
     */
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        UserId(json.getLong("owner_id")),
        json.getInt("section_id")
    )

    /**
     * Reads the fields in the same order serializeTo writes them, so changing either order breaks
     * round trips.
     */
    constructor(serializer: Serializer) : this(
        serializer.readInt(),
        serializer.readParcelable<UserId>(UserId::class.java.classLoader) as UserId,
        serializer.readInt()
    )

    override fun toJSONObject(): JSONObject {
        return buildJsonObject {
            putInt("id", id)
            putLong("owner_id", ownerId.value)
            putInt("section_id", sectionId)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeInt(sectionId)
    }

    /**
     * The key leaves out sectionId, so masks differing only by section share a key while equals
     * tells them apart. It uses ownerId's toString, not ownerId.value as the JSON does.
     */
    fun toKey(): String = "${ownerId}_$id"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaskLight) return false

        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (sectionId != other.sectionId) return false

        return true
    }

    /**
     * Combines the same three fields as equals, so equal masks always hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + sectionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MaskLight(id=$id, ownerId=$ownerId, sectionId=$sectionId)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MaskLight> = object : Serializer.Creator<MaskLight> {
            override fun createFromSerializer(s: Serializer) = MaskLight(s)

            override fun newArray(size: Int) = arrayOfNulls<MaskLight>(size)
        }

        @JvmField
        val jsonCreator: JsonModelParser<MaskLight> = object : JsonModelParser<MaskLight>() {
            override fun parse(json: JSONObject) = MaskLight(json)
        }
    }
}
