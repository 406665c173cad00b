package com.vk.dto.actionlinks

import org.json.JSONObject

/** The action links one owner may attach to a broadcast. */
class ActionLinks(private val links: List<ActionLink>) {

    fun getLinks(): List<ActionLink> = links

    companion object {
        /** Reads the answer's "items" array; a missing array gives no links. */
        @JvmStatic
        fun fromJson(json: JSONObject): ActionLinks {
            val items = json.optJSONArray("items")
            val links = ArrayList<ActionLink>()
            if (items != null) {
                for (i in 0 until items.length()) {
                    links.add(ActionLink.fromJson(items.getJSONObject(i)))
                }
            }
            return ActionLinks(links)
        }
    }
}
