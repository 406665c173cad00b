/*
 * Pairs a community with the reason it is suggested, built from JSON by parse or parseList. It
 * goes through the serializer as the group followed by the description. parseList reads the items
 * array and drops any entry that is not an object or lacks a group object, so the result may be
 * shorter than the array and is empty when there is no array.
 */
package com.vk.dto.group

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A community suggested to the user, with the reason the API gives for it ([description]). */
class GroupSuggestion(private val group: Group, val description: String?) : Serializer.StreamParcelableAdapter() {

    fun getGroup(): Group = group

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(group)
        s.writeString(description)
    }

    override fun toString() = "GroupSuggestion(group=$group)"

    companion object {
        /** An item of groups.getSuggestions or of a feed's suggestions entry: {"group": {...}, "description": "..."}. */
        @JvmStatic
        fun parse(json: JSONObject): GroupSuggestion? {
            // Without a group object there is nothing to suggest, so the item is skipped instead
            // of failing.
            val group = json.optJSONObject("group") ?: return null
            return GroupSuggestion(Group(group), json.optString("description").ifEmpty { null })
        }

        @JvmStatic
        fun parseList(json: JSONObject): ArrayList<GroupSuggestion> {
            val out = ArrayList<GroupSuggestion>()
            val items = json.optJSONArray("items") ?: return out
            for (i in 0 until items.length()) {
                items.optJSONObject(i)?.let(::parse)?.let(out::add)
            }
            return out
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<GroupSuggestion> {
            override fun createFromSerializer(s: Serializer) = GroupSuggestion(
                s.readStreamParcelable<Group>(Group::class.java.classLoader)!!,
                s.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<GroupSuggestion>(size)
        }
    }
}
