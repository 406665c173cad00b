package shared

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** An action on a profile that the API answers with 1 when done. */
open class ProfileActionRequest(method: String) : ApiRequest<Boolean>(method) {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}

/** "wall.subscribe" / "wall.unsubscribe": the viewer is told of [ownerId]'s new posts, or no more. */
class NotificationsRequest(ownerId: UserId, enable: Boolean) :
    ProfileActionRequest(if (enable) "wall.subscribe" else "wall.unsubscribe") {
    init {
        param("owner_id", ownerId.value)
    }
}

/** As [NotificationsRequest], for the owner's secondary notifications ("type" secondary). */
class SecondaryNotificationsRequest(ownerId: UserId, enable: Boolean) :
    ProfileActionRequest(if (enable) "wall.subscribe" else "wall.unsubscribe") {
    init {
        param("owner_id", ownerId.value)
        param("type", "secondary")
    }
}

/** As [NotificationsRequest], for the owner's extra notifications ("type" extra). */
class ExtraNotificationsRequest(ownerId: UserId, enable: Boolean) :
    ProfileActionRequest(if (enable) "wall.subscribe" else "wall.unsubscribe") {
    init {
        param("owner_id", ownerId.value)
        param("type", "extra")
    }
}

/** "newsfeed.addPriority": [ownerId]'s posts come first in the viewer's feed, in [mode] ("always"). */
class PriorityAddRequest(ownerId: UserId, ref: String?, trackCode: String?, mode: String) :
    ProfileActionRequest("newsfeed.addPriority") {
    init {
        param("owner_id", ownerId.value)
        param("ref", ref)
        param("track_code", trackCode)
        param("mode", mode)
    }
}

/** "newsfeed.removePriority": [ownerId]'s posts no longer come first. */
class PriorityRemoveRequest(ownerId: UserId) : ProfileActionRequest("newsfeed.removePriority") {
    init {
        param("owner_id", ownerId.value)
    }
}

/** "groups.invite": [userId] is invited to the community [groupId] (its positive id). */
class GroupInviteRequest(groupId: UserId, userId: UserId) : ProfileActionRequest("groups.invite") {
    init {
        param("group_id", groupId.value)
        param("user_id", userId.value)
    }
}
