package com.vk.superapp.widget_settings

import org.json.JSONObject
import xsna.WidgetItem

/**
 * A home widget as its settings sheet shows it: its id and title, whether it is on, whether it
 * can't be removed, and whether the user may switch it now (in edit mode only).
 */
data class WidgetSettingsItem(
    val uid: String,
    val title: String,
    val isEnabled: Boolean,
    val isUnremovable: Boolean,
    val isEditable: Boolean = false
) : WidgetItem {
    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 6

        /** A widget of the home screen's JSON: its uid, its payload's title (else its type) and settings. */
        fun fromJson(json: JSONObject): WidgetSettingsItem {
            val settings = json.optJSONObject("settings")
            return WidgetSettingsItem(
                uid = json.getString("uid"),
                title = json.optJSONObject("payload")?.optString("title").orEmpty().ifEmpty { json.optString("type") },
                isEnabled = settings?.optBoolean("is_enabled", true) ?: true,
                isUnremovable = settings?.optBoolean("is_unremovable") ?: false
            )
        }
    }
}
