/*
 * Holds an experiment type together with an optional string value and turns them into a small JSON
 * object with "name" and "value" keys; on a JSONException toJson returns null rather than
 * throwing.
 */
package com.vk.dto.account.experiment

import org.json.JSONException
import org.json.JSONObject

open class Experiment(val type: Type, private val value: String?) {
    open fun toJson(): JSONObject? {
        try {
            val json = JSONObject()
            // Writes the enum constant name, such as VK_IDENTITY, not its serverName.
            json.put("name", type.name)
            json.put("value", value)
            return json
        } catch (e: JSONException) {
            return null
        }
    }

    enum class Type(val serverName: String?) {
        VK_IDENTITY("vk_identity"),
        NEW_PHOTOS_NOTIFY("new_photos_notify"),
        ANONYMOUS_POSTS("anonymous_posts"),
        STORIES_IM_LAYOUT("stories_im_layout"),
        MSG_PIN("msg_pin"),
        DISCOVER_DESIGN_2("discover_design_2"),
        INLINE_COMMENT_PHOTO("inline_comment_photo"),
        VIDEO_CALLS("video_calls_experiment"),
        /**
         * UNKNOWN has no server name, so its serverName is null.
         */
        UNKNOWN(null);
    }

    companion object {
    }
}
