/*
 * Represents an action tied to a recommended feed post, parsed from JSON fields and stored through
 * a Serializer. It is stored as one string, two ints and three nullable strings, and serializeTo
 * writes and CREATOR reads them in the same fixed order.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import org.json.JSONObject

class ActionRecommendationForPost(
    val feedId: String,
    val postOwnerId: Int,
    val postId: Int,
    val referer: String?,
    val newsCustomTitle: String?,
    val newsCustomTooltip: String?
) : Action() {

    companion object JsonParser {

        fun parse(json: JSONObject): ActionRecommendationForPost? {
            val feedId = json.optString("feed_id")
            return if (feedId != null) {
                // An absent or non-numeric owner or post id becomes 0 through optInt.
                ActionRecommendationForPost(
                    feedId,
                    json.optInt("post_owner_id"),
                    json.optInt("post_id"),
                    json.optString("referer"),
                    json.optString("news_custom_title"),
                    json.optString("news_custom_tooltip")
                )
            } else {
                null
            }
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ActionRecommendationForPost> {
            override fun createFromSerializer(s: Serializer): ActionRecommendationForPost {
                // Reads fields in exactly the order serializeTo writes them. The first string is
                // asserted non-null because feedId is non-nullable.
                return ActionRecommendationForPost(
                    s.readString()!!,
                    s.readInt(),
                    s.readInt(),
                    s.readString(),
                    s.readString(),
                    s.readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ActionRecommendationForPost>(size)
        }
    }

    /**
     * Any change to the order or count of writes needs the same change in createFromSerializer, or
     * stored objects decode into the wrong fields.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(feedId)
        s.writeInt(postOwnerId)
        s.writeInt(postId)
        s.writeString(referer)
        s.writeString(newsCustomTitle)
        s.writeString(newsCustomTooltip)
    }
}
