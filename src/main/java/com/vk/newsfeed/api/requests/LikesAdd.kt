package com.vk.newsfeed.api.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.newsfeed.impl.domain.model.AddLikeAction
import com.vk.newsfeed.impl.domain.model.LikableItemType
import org.json.JSONObject
import java.util.Locale

/** likes.add: likes the action's item for the user; the answer is the item's new likes count. */
class LikesAdd(action: AddLikeAction) : ApiRequest<Int>("likes.add") {
    init {
        param("type", apiType(action.itemType))
        param("item_id", action.itemId.value)
        action.ownerId?.let { param("owner_id", it.value) }
        action.reactionId?.let { param("reaction_id", it) }
        action.accessKey?.let { param("access_key", it) }
        action.ref?.let { param("ref", it) }
        action.trackCode?.let { param("track_code", it) }
        action.triggerType?.let { param("trigger_type", it.name.lowercase(Locale.ROOT)) }
    }

    override fun parseResponse(r: JSONObject): Int = r.getJSONObject("response").getInt("likes")

    companion object {
        /** The item type as the API names it: POST is "post", PHOTO_COMMENT is "photo_comment". */
        @JvmStatic
        fun apiType(type: LikableItemType): String = type.name.lowercase(Locale.ROOT)
    }
}

/** likes.delete: takes the user's like back; the answer is the item's new likes count. */
class LikesDelete(type: LikableItemType, ownerId: UserId, itemId: Long) : ApiRequest<Int>("likes.delete") {
    init {
        param("type", LikesAdd.apiType(type))
        param("owner_id", ownerId.value)
        param("item_id", itemId)
    }

    override fun parseResponse(r: JSONObject): Int = r.getJSONObject("response").getInt("likes")
}
