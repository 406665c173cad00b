/*
 * Requests one user from users.get and parses the first entry into an ExtendedUserProfile.
 * Optional chained setters add ref, track code and a recommendations flag as extra request params.
 * parseResponse throws an API error when the answer list is empty. The public parseProfile maps
 * the answer's fields onto the profile, reading most flags as 0/1 integers.
 */
package profileapi

import com.vk.dto.newsfeed.entries.FriendsBlock
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The full profile of [uid] ("users.get" with [fields]) as the profile screen shows it. */
class ProfileGetRequest(private val uid: UserId, fields: String) : ApiRequest<ExtendedUserProfile>("users.get") {

    init {
        param("user_ids", uid.value)
        param("fields", fields)
    }

    fun setRef(ref: String?): ProfileGetRequest = apply { param("ref", ref) }

    fun setTrackCode(trackCode: String?): ProfileGetRequest = apply { param("track_code", trackCode) }

    fun setRecommendationsRequired(required: Boolean): ProfileGetRequest = apply { param("need_recommendations", required) }

    override fun parseResponse(json: JSONObject): ExtendedUserProfile {
        // Only the array shape is accepted here, unlike groups.getById; an object response throws
        // a JSONException.
        val users = json.getJSONArray("response")
        if (users.length() == 0) {
            // Code 113 with the raw uid in the message, for example "Invalid user id: 7".
            throw VKApiExecutionException(113, "users.get", "Invalid user id: " + uid.value)
        }
        return parseProfile(users.getJSONObject(0))
    }

    companion object {
        fun parseProfile(json: JSONObject): ExtendedUserProfile {
            val profile = ExtendedUserProfile()
            // The base UserProfile is built from the same JSON object; the lines below fill the
            // extended profile's own fields.
            profile.user = UserProfile(json)
            profile.firstName = json.optString("first_name")
            profile.lastName = json.optString("last_name")
            // A missing or empty domain, deactivated or notification_restriction becomes null
            // rather than an empty string.
            profile.domain = json.optString("domain").ifEmpty { null }
            profile.deactivated = json.optString("deactivated").ifEmpty { null }
            profile.status = json.optString("status")
            // Integer flags count as true only when they equal exactly 1; 0, 2 or a missing key
            // all read as false.
            profile.hasPhoto = json.optInt("has_photo") == 1
            profile.blocked = json.optInt("blacklisted") == 1
            profile.blacklistedByMe = json.optInt("blacklisted_by_me") == 1
            profile.isFavorite = json.optInt("is_favorite") == 1
            // is_closed alone is read with optBoolean, unlike the 0/1 integer flags around it.
            profile.isClosed = json.optBoolean("is_closed")
            profile.notificationsEnabled = json.optInt("is_subscribed") == 1
            profile.secondaryNotificationAvailable = json.optInt("can_subscribe_secondary") == 1
            profile.secondaryNotificationEnabled = json.optInt("is_subscribed_secondary") == 1
            profile.extraNotificationAvailable = json.optInt("can_subscribe_extra") == 1
            profile.extraNotificationEnabled = json.optInt("is_subscribed_extra") == 1
            profile.priorityEnabled = json.optInt("is_priority") == 1
            profile.notificationRestriction = json.optString("notification_restriction").ifEmpty { null }
            // friends_block is parsed only when it is present; otherwise friendsBlock keeps the
            // value a new ExtendedUserProfile starts with.
            json.optJSONObject("friends_block")?.let { profile.friendsBlock = FriendsBlock.parse(it) }
            // Each counter key is copied as an int; optInt gives 0 for a value that is not a
            // number.
            json.optJSONObject("counters")?.let { counters ->
                counters.keys().forEach { key -> profile.counters[key] = counters.optInt(key) }
            }
            return profile
        }
    }
}
