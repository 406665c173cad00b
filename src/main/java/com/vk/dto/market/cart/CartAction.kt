/*
 * Builds a checkout button from JSON: its type, label, optional description and disabled flag.
 */
package com.vk.dto.market.cart

import org.json.JSONObject

/** A button under the checkout: place the order or pay for it. */
class CartAction(
    @JvmField val type: ActionType,
    @JvmField val text: String?,
    @JvmField val description: String?,
    @JvmField val isDisabled: Boolean,
) {
    val hasDescription: Boolean
        get() = !description.isNullOrEmpty()

    companion object {
        // The type string is matched against each ActionType id, and a missing or unknown type
        // falls back to UNKNOWN; empty text or description become null.
        @JvmStatic
        fun parse(json: JSONObject): CartAction = CartAction(
            json.optString("type").let { type -> ActionType.values().firstOrNull { it.id == type } ?: ActionType.UNKNOWN },
            json.optString("text").ifEmpty { null },
            json.optString("description").ifEmpty { null },
            json.optBoolean("is_disabled"),
        )
    }
}
