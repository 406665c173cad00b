/*
 * Base model for a catalog section holding blocks of type B, with an id, name, default flag, total
 * count and a next_from paging cursor; subclasses supply the items. The fields come from a
 * constructor, a JSON object or a Serializer. serializeTo writes them in the order the Serializer
 * constructor reads them.
 */
package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer
import org.json.JSONObject

abstract class Section<B : Block>: Serializer.StreamParcelableAdapter {
    val id: String
    val name: String
    val isDefault: Boolean

    var totalCount: Int = 0
    var nextFrom: String? = null

    abstract val items: List<B>

    /**
     * Only isDefault and totalCount have defaults here; nextFrom must always be passed.
     */
    constructor(id: String, name: String, isDefault: Boolean = true, totalCount: Int = 0, nextFrom: String?) {
        this.id = id
        this.name = name
        this.isDefault = isDefault
        this.totalCount = totalCount
        this.nextFrom = nextFrom
    }

    constructor(json: JSONObject) {
        id = json.getString("id")
        name = json.getString("name")
        // Only a value of 1 marks the section as default; a missing key reads as 0 and gives
        // false.
        isDefault = json.optInt("default") == 1
        // total_count and next_from are optional and default to 0 and null.
        totalCount = json.optInt("total_count")
        nextFrom = json.optString("next_from", null)
    }

    constructor(s: Serializer) {
        id = s.readString()!!
        name = s.readString()!!
        isDefault = s.readBoolean()
        totalCount = s.readInt()
        nextFrom = s.readString()
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(name)
        s.writeBoolean(isDefault)
        s.writeInt(totalCount)
        s.writeString(nextFrom)
    }

}
