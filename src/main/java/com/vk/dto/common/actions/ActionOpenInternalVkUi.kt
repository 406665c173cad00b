package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

/**
 * Opens an internal VK UI mini app screen: the app id and the screen's address.
 */
class ActionOpenInternalVkUi(val appId: Long, val url: String) : Action() {

    companion object JsonParser {

        /** Null when the action has no address to open. */
        fun parse(json: JSONObject): ActionOpenInternalVkUi? {
            val params = json.optJSONObject("app_launch_params") ?: json
            val url = params.optString("url").ifEmpty { json.optString("url") }
            if (url.isEmpty()) return null
            return ActionOpenInternalVkUi(params.optLong("app_id"), url)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionOpenInternalVkUi> {
            override fun createFromSerializer(s: Serializer) = ActionOpenInternalVkUi(s.readLong(), s.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<ActionOpenInternalVkUi>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeLong(appId)
        s.writeString(url)
    }
}
