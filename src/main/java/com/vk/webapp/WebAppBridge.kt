package com.vk.webapp

import org.json.JSONObject

/** How a built-in web screen answers the commands of its page. */
object WebAppBridge {
    interface Bridge {
        /** Hands the page the event a command ended in (its name ends in Result), with its data. */
        fun sendEvent(event: String, data: JSONObject)

        /** Hands the page the event a command failed with (its name ends in Failed), with the reason. */
        fun sendError(event: String, reason: String)
    }

    /** The script that hands the page [event] with [data], through the page's own bridge when it has one. */
    fun script(event: String, data: JSONObject): String {
        val detail = JSONObject().put("type", event).put("data", data)
        return "window.vkBridge && window.vkBridge.receive($detail)"
    }
}
