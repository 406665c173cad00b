/*
 * Maps the "layout" string of a JSON object to one of three cell layouts by exact match on value,
 * for example "3linesCompact" gives THREE_LINES_COMPACT; a missing key or an unknown value gives
 * null.
 */
package com.vk.catalog2.core.holders.friends

import com.vk.core.extensions.optStringOrNull
import org.json.JSONObject

enum class FriendsSuggestCellLayout(val value: String) {

    TWO_LINES("2lines"),
    THREE_LINES_COMPACT("3linesCompact"),
    THREE_LINES_LARGE("3linesLarge");


    companion object {

        fun fromJson(json: JSONObject): FriendsSuggestCellLayout? {
            val containerType = json.optStringOrNull("layout") ?: return null

            return values().firstOrNull { it.value == containerType }
        }
    }
}
