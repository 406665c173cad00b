package com.vk.fave.entities

import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/** A person or community the user keeps in bookmarks, with the note saved beside it. */
class FavePage(val owner: Owner?, val description: String) {
    companion object {
        /** An item of fave.getPages: {type: "user" or "group", user or group: {...}, description}. */
        fun parse(json: JSONObject): FavePage {
            val owner = when (json.optString("type")) {
                "user" -> json.optJSONObject("user")?.let { Owner.from(it) }
                "group" -> json.optJSONObject("group")?.let { Owner.fromGroup(it) }
                else -> null
            }
            return FavePage(owner, json.optString("description"))
        }
    }
}
