/*
 * Base type for actions decoded from JSON: the companion's parse reads the object's "type" string
 * and hands the whole object to the matching subclass parser, so a single entry point yields any
 * supported action.
 */
package com.vk.dto.common

import com.vk.dto.common.actions.ActionHelpHint
import com.vk.dto.common.actions.ActionOpenInternalVkUi
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.actions.ActionOpenVkApp
import com.vk.dto.common.actions.ActionRecommendationForPost
import com.vk.core.serialize.Serializer
import org.json.JSONObject

abstract class Action : Serializer.StreamParcelableAdapter() {
    companion object ActionFactory {
        fun parse(obj: JSONObject?): Action? {
            // A null object, a missing type or an unrecognised type all fall to the else branch
            // and yield null.
            when (obj?.optString("type")) {
                "open_url" -> return ActionOpenUrl.JsonParser.parse(obj)
                "open_vkapp" -> return ActionOpenVkApp.JsonParser.parse(obj)
                "open_internal_vkui" -> return ActionOpenInternalVkUi.JsonParser.parse(obj)
                "help_hint" -> return ActionHelpHint.JsonParser.parse(obj)
                "show_recommendations_for_post" -> return ActionRecommendationForPost.JsonParser.parse(obj)
                else -> return null
            }
        }
    }
}
