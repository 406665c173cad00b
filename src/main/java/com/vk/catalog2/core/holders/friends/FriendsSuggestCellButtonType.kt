/*
 * Maps the "buttons" string of a JSON object to a button style; a missing key or an unmatched
 * value gives null.
 */
package com.vk.catalog2.core.holders.friends

import com.vk.core.extensions.optStringOrNull
import org.json.JSONObject

enum class FriendsSuggestCellButtonType(val value: String) {

    TEXTS("texts"),
    TEXTS_OUTLINE("texts_outline"),
    IMAGES("images");


    companion object {
        fun fromJson(json: JSONObject): FriendsSuggestCellButtonType? {
            val containerType = json.optStringOrNull("buttons") ?: return null

            // Exact, case-sensitive match on value, for example "texts_outline" gives
            // TEXTS_OUTLINE.
            return values().firstOrNull { it.value == containerType }
        }
    }
}
