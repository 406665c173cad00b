package com.vk.dto.photo

import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A photo the user is tagged in, as photos.getNewTags gives it: the photo with the id of the user
 * who placed the tag (placer_id), the tag's id (tag_id) and when it was placed (tag_created). The
 * owner's profile is filled in by the screen that shows it, when known.
 */
class TaggedPhoto(json: JSONObject) : Photo(json) {
    val placerId: UserId = UserId(json.optLong("placer_id"))
    val tagId: Int = json.optInt("tag_id")
    val tagCreated: Long = json.optLong("tag_created")
    var ownerProfile: UserProfile? = null
}
