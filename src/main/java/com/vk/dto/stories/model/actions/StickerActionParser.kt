/*
 * Turns a clickable zone's JSON into a StickerAction. It switches on "action_type" and calls the
 * matching Action class's fromJson with the nested "action" object.
 */
package com.vk.dto.stories.model.actions

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the action of a clickable zone: its "action_type" names the kind and its "action" object
 * holds the kind's fields.
 */
object StickerActionParser {

    /**
     * Holds the same nine types that fromJson's when handles, so a type can be checked before
     * parsing. A type added to one must be added to the other.
     */
    val supportedActionTypes = setOf(
        "hashtag", "mention", "link", "question", "place", "market_item", "sticker", "text", "time"
    )

    @JvmStatic
    fun fromJson(json: JSONObject): StickerAction {
        // getString and getJSONObject throw JSONException when their key is missing.
        val type = json.getString("action_type")
        val action = json.getJSONObject("action")
        // An unknown type throws JSONException too, so callers catch a single exception type.
        return when (type) {
            "hashtag" -> ActionHashtag.fromJson(action)
            "mention" -> ActionMention.fromJson(action)
            "link" -> ActionLink.fromJson(action)
            "question" -> ActionQuestion.fromJson(action)
            "place" -> ActionPlace.fromJson(action)
            "market_item" -> ActionMarketItem.fromJson(action)
            "sticker" -> ActionSticker.fromJson(action)
            "text" -> ActionText.fromJson(action)
            "time" -> ActionTime.fromJson(action)
            else -> throw JSONException("Not supported action $type")
        }
    }
}
