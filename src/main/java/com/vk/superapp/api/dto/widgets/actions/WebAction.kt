package com.vk.superapp.api.dto.widgets.actions

import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * An action of a widget or a button, parsed from its JSON by its "type".
 */
abstract class WebAction : Parcelable {
    abstract val type: String?

    abstract val accessibilityLabel: String?

    abstract val fallbackAction: WebAction?

    override fun describeContents(): Int = 0

    companion object {
        /** The action of [json], or null when its type is unknown or its fields don't make one. */
        @Throws(JSONException::class)
        fun parse(json: JSONObject, assistantData: JSONObject? = null): WebAction? =
            when (json.optString("type")) {
                "open_url" -> WebActionOpenUrl.CREATOR.parse(json)
                "vk_internal" -> WebActionVkInternal.CREATOR.parse(json, assistantData)
                else -> null
            }

        /** The action to take when [json]'s own one can't run: its "fallback_action", if any. */
        @Throws(JSONException::class)
        fun parseFallbackAction(json: JSONObject, assistantData: JSONObject?): WebAction? =
            json.optJSONObject("fallback_action")?.let { parse(it, assistantData) }

        @JvmStatic
        fun parseAccessibilityLabel(json: JSONObject): String? =
            json.optJSONObject("accessibility")?.optString("label")?.takeIf { it.isNotEmpty() }
    }
}
