package com.syvitix.android.data

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

/** Who may see an object: the rules of its privacy setting as the API sends them. */
object PrivacySetting {

    /**
     * One rule: a category ("all", "friends", "only_me", ...) with no ids, or the "owners" or
     * "lists" rule with the ids it lets in and the ids it keeps out.
     */
    data class PrivacyRule(val type: String, val allowed: List<Long>, val excluded: List<Long>) : Serializer.StreamParcelableAdapter() {

        /** The rule's category as the API names it. */
        val key: String
            get() = type

        override fun serializeTo(s: Serializer) {
            s.writeString(type)
            s.writeLongList(allowed)
            s.writeLongList(excluded)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<PrivacyRule> {
                override fun createFromSerializer(s: Serializer) =
                    PrivacyRule(s.readString().orEmpty(), s.readLongList().orEmpty(), s.readLongList().orEmpty())

                override fun newArray(size: Int) = arrayOfNulls<PrivacyRule>(size)
            }
        }
    }

    /** The rules of a privacy object: its category first, then its owners and lists rules. */
    @JvmStatic
    fun parseRules(json: JSONObject): List<PrivacyRule> {
        val rules = ArrayList<PrivacyRule>()
        json.optString("category").takeIf { it.isNotEmpty() }?.let { rules.add(PrivacyRule(it, emptyList(), emptyList())) }
        for (key in listOf("owners", "lists")) {
            json.optJSONObject(key)?.let { rules.add(PrivacyRule(key, ids(it.optJSONArray("allowed")), ids(it.optJSONArray("excluded")))) }
        }
        return rules
    }

    private fun ids(array: JSONArray?): List<Long> = (0 until (array?.length() ?: 0)).map { array!!.optLong(it) }
}
