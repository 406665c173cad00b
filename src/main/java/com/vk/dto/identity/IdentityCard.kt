/*
 * Base for identity cards that share a label, address text, title, type tag and id. Subclasses
 * supply toJson, which toString reuses.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject

abstract class IdentityCard: Serializer.StreamParcelableAdapter() {

    abstract val label: IdentityLabel
    abstract val fullAddress: String
    abstract val title: String
    abstract val type: String
    abstract val id: Int

    override fun toString(): String = toJson().toString()

    override fun hashCode(): Int = id.hashCode()

    override fun equals(other: Any?): Boolean {
        // Only ids are compared, so cards of different subclasses with the same id are equal
        // unless a subclass overrides this.
        if(other !is IdentityCard) return false
        return other.id == id
    }

    abstract fun toJson(): JSONObject

    companion object {

    }
}
