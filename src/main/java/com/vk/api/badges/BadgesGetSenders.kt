/*
 * Asks for one page of a badge's senders, by owner, badge, offset and count, and joins each item's
 * sender_id to the user objects that come in the same answer. The page's total, count, is 0 when
 * absent. Every item carries the badge passed in, not one read from the answer.
 */
package com.vk.api.badges

import com.vk.api.base.ApiRequest
import com.vk.dto.badges.BadgeItem
import com.vk.dto.badges.BadgeSenderItem
import com.vk.dto.badges.UserSender
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** "badges.getSenders": a page of who sent the profile one badge, and how many did. */
class BadgesGetSenders(ownerId: UserId, private val badge: BadgeItem, offset: Int, count: Int) :
    ApiRequest<BadgesGetSenders.Page>("badges.getSenders") {

    class Page(val count: Int, val items: List<BadgeSenderItem>)

    init {
        param("owner_id", ownerId.value.toString())
        param("badge_id", badge.id.toString())
        param("offset", offset.toString())
        param("count", count.toString())
    }

    override fun parse(json: JSONObject): Page {
        val response = json.getJSONObject("response")
        // Users are keyed by their long id, so the Int sender_id of an item is widened before
        // lookup; a sender with no user object gets a null user.
        val users = HashMap<Long, UserSender>()
        val usersJson = response.optJSONArray("users")
        for (i in 0 until (usersJson?.length() ?: 0)) {
            val user = UserSender.Companion().parse(usersJson!!.getJSONObject(i))
            users[user.userId.value] = user
        }
        val itemsJson = response.optJSONArray("items")
        val items = (0 until (itemsJson?.length() ?: 0)).map { i ->
            val item = itemsJson!!.getJSONObject(i)
            val senderId = item.getInt("sender_id")
            // A missing description or subtitle comes as an empty string through optString, not
            // null.
            BadgeSenderItem(senderId, badge, users[senderId.toLong()], false, item.optString("description"), item.optString("subtitle"))
        }
        return Page(response.optInt("count"), items)
    }
}
