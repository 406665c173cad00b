package com.vk.dto.menu

import org.json.JSONArray
import org.json.JSONObject

/** An entry of the server's menu: the key of a local menu item, and the link its tap reports to. */
data class MenuInfo(val key: String, val link: String?)

/**
 * The server's menu: the entries shown in order, those behind the "more" entry, and the links by
 * item key.
 */
data class MenuResponse(
    val items: List<MenuInfo> = emptyList(),
    val moreItems: List<MenuInfo> = emptyList(),
    val links: Map<String, String> = emptyMap(),
) {
    fun hasMore(): Boolean = moreItems.isNotEmpty()

    companion object {
        @JvmStatic
        fun parse(response: JSONObject): MenuResponse {
            val items = parseItems(response.optJSONArray("items"))
            val more = parseItems(response.optJSONArray("more_items"))
            val links = (items + more).filter { it.link != null }.associate { it.key to it.link!! }
            return MenuResponse(items, more, links)
        }

        private fun parseItems(array: JSONArray?): List<MenuInfo> {
            if (array == null) return emptyList()
            return (0 until array.length()).map {
                val o = array.getJSONObject(it)
                MenuInfo(o.getString("key"), o.optString("link").takeIf { l -> l.isNotEmpty() })
            }
        }
    }
}
