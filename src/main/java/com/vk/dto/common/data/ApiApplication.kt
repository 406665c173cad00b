package com.vk.dto.common.data

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** An app of the apps catalog: its id, title, icon and the community it belongs to. */
data class ApiApplication(
    val id: Long,
    val title: String?,
    val icon: String?,
    val groupId: Long
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        json.optLong("id"),
        json.optString("title").ifEmpty { null },
        json.optString("icon_150").ifEmpty { json.optString("icon_75") }.ifEmpty { null },
        json.optLong("author_group")
    ) {
        webViewUrl = json.optString("webview_url").ifEmpty { null }
        showAboutBeforeLaunch = json.optBoolean("need_show_about_before_launch")
    }

    /** The address the app's page opens at; null when the catalog gave none. */
    var webViewUrl: String? = null

    /** Whether the app's about screen is shown before the app is launched. */
    var showAboutBeforeLaunch: Boolean = false

    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeString(title)
        s.writeString(icon)
        s.writeLong(groupId)
        s.writeString(webViewUrl)
        s.writeBoolean(showAboutBeforeLaunch)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ApiApplication> {
            override fun createFromSerializer(s: Serializer) =
                ApiApplication(s.readLong(), s.readString(), s.readString(), s.readLong()).apply {
                    webViewUrl = s.readString()
                    showAboutBeforeLaunch = s.readBoolean()
                }

            override fun newArray(size: Int) = arrayOfNulls<ApiApplication>(size)
        }
    }
}
