package com.vk.dto.common.data

import org.json.JSONObject

/** A list of mini apps, as the apps lists of the services menu hold them. */
class VkAppsList(val items: List<ApiApplication>) {

    fun isEmpty(): Boolean = items.isEmpty()

    companion object {
        /** The list of an API answer's `items`. */
        @JvmStatic
        fun parse(response: JSONObject): VkAppsList {
            val array = response.optJSONArray("items")
            val items = ArrayList<ApiApplication>()
            if (array != null) {
                for (i in 0 until array.length()) items.add(ApiApplication(array.getJSONObject(i)))
            }
            return VkAppsList(items)
        }
    }
}
