/*
 * Carries the mini app to open and its launch address, parsed from an action's JSON and streamed
 * as the id, then the address.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

/**
 * Opens a mini app: its id and the launch address from "app_launch_params".
 */
class ActionOpenVkApp(val appId: Long, val webViewUrl: String?) : Action() {

    companion object JsonParser {

        /** Null when the action names no app. */
        fun parse(json: JSONObject): ActionOpenVkApp? {
            // Fields come from app_launch_params when present, else the top level; a missing or
            // zero app_id rejects the action, a missing webview_url just leaves the address null.
            val params = json.optJSONObject("app_launch_params") ?: json
            val appId = params.optLong("app_id")
            if (appId == 0L) return null
            return ActionOpenVkApp(appId, params.optString("webview_url").ifEmpty { null })
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionOpenVkApp> {
            override fun createFromSerializer(s: Serializer) = ActionOpenVkApp(s.readLong(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<ActionOpenVkApp>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeLong(appId)
        s.writeString(webViewUrl)
    }
}
