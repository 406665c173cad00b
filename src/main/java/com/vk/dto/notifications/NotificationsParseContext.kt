package com.vk.dto.notifications

import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * What the items of one notifications answer share: the users and communities the answer lists
 * ("profiles" and "groups"), looked up by id while the items are parsed.
 */
class NotificationsParseContext(json: JSONObject) {

    private val profiles = HashMap<UserId, UserProfile>()
    private val groups = HashMap<UserId, Group>()

    init {
        json.optJSONArray("profiles")?.let { arr ->
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.let { val p = UserProfile(it); profiles[p.uid] = p }
            }
        }
        json.optJSONArray("groups")?.let { arr ->
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.let { val g = Group(it); groups[g.id] = g }
            }
        }
    }

    fun profile(id: UserId): UserProfile? = profiles[id]

    fun group(id: UserId): Group? = groups[id]

    /** The name and photo of a user (positive id) or community (negative id) of the answer. */
    fun ownerName(id: UserId): String? = if (id.value < 0) groups[id]?.name else profiles[id]?.fullName

    fun ownerPhoto(id: UserId): String? = if (id.value < 0) groups[id]?.photo else profiles[id]?.photo

    /** Parsing is over: the lookups are dropped. */
    fun finish() {
        profiles.clear()
        groups.clear()
    }
}
