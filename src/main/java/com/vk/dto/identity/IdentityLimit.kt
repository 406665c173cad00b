/*
 * Pairs a card type string with the largest count allowed for it. It is parsed from the JSON keys
 * "type" and "max_count", or read from a Serializer stream.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class IdentityLimit(val type: String, val maxCount: Int) : Serializer.StreamParcelableAdapter()
{
    /**
     * Reads the type first and then the count, matching the order serializeTo writes them.
     */
    constructor(s: Serializer) : this(s.readString()!!, s.readInt())

    constructor(json: JSONObject) : this(
            type = json.getString("type"),
            maxCount = json.getInt("max_count")
    )

    override fun serializeTo(s: Serializer)
    {
        s.writeString(type)
        s.writeInt(maxCount)
    }

    companion object
    {
        @JvmField
        val CREATOR = object : Serializer.Creator<IdentityLimit>
        {
            override fun createFromSerializer(serializer: Serializer): IdentityLimit = IdentityLimit(s = serializer)

            override fun newArray(size: Int): Array<IdentityLimit?> = arrayOfNulls(size)
        }
    }
}
