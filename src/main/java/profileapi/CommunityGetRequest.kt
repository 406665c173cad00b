/*
 * Asks groups.getById for one community and turns the first result into an
 * ExtendedCommunityProfile. parseResponse accepts the answer either as a bare array or as an
 * object that holds groups, throws an API error when the list is empty, and passes the first entry
 * to parseCommunity. parseCommunity is a public companion function that fills the base UserProfile
 * and then the community fields. FIELDS is a field list a caller can pass as fields.
 */
package profileapi

import com.syvitix.android.api.ExtendedCommunityProfile
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The full profile of the community [uid] (a negative id; "groups.getById" with [fields]) as its page shows it. */
class CommunityGetRequest(private val uid: UserId, fields: String) : ApiRequest<ExtendedCommunityProfile>("groups.getById") {

    init {
        // Math.abs drops the sign, so uid -42 is sent as group_id 42; parseCommunity negates the
        // id again.
        param("group_id", Math.abs(uid.value))
        param("fields", fields)
    }

    override fun parseResponse(json: JSONObject): ExtendedCommunityProfile {
        // Accepts two shapes: response as an array, or response as an object with a groups array.
        // Any other shape throws a JSONException from getJSONObject.
        val groups = json.optJSONArray("response") ?: json.getJSONObject("response").getJSONArray("groups")
        if (groups.length() == 0) {
            // Code 100 with the method name, so callers get the same exception type as an API
            // error; the message carries the unsigned id.
            throw VKApiExecutionException(100, "groups.getById", "Invalid group id: " + Math.abs(uid.value))
        }
        return parseCommunity(groups.getJSONObject(0))
    }

    companion object {
        const val FIELDS = "description,members_count,status,counters,can_message,is_member,member_status,admin_level,name_history,onboarding,cover,live_covers"

        fun parseCommunity(json: JSONObject): ExtendedCommunityProfile {
            val profile = ExtendedCommunityProfile()
            profile.user = UserProfile().apply {
                // Negates the id, so group 42 becomes UserId(-42), the sign that the request
                // strips.
                uid = UserId(-json.optLong("id"))
                fullName = json.optString("name")
                firstName = fullName
                lastName = ""
                // Prefers photo_100, falls back to photo_50, and otherwise uses null.
                photo = json.optString("photo_100", json.optString("photo_50", null))
                // A missing or empty screen_name becomes null, and so do deactivated and
                // description below.
                domain = json.optString("screen_name").ifEmpty { null }
            }
            profile.firstName = profile.user.fullName
            profile.lastName = ""
            profile.domain = profile.user.domain
            profile.deactivated = json.optString("deactivated").ifEmpty { null }
            profile.status = json.optString("status")
            profile.description = json.optString("description").ifEmpty { null }
            profile.membersCount = json.optInt("members_count")
            profile.type = when (json.optString("type")) {
                "page" -> ExtendedCommunityProfile.TYPE_PAGE
                "event" -> ExtendedCommunityProfile.TYPE_EVENT
                else -> ExtendedCommunityProfile.TYPE_GROUP
            }
            profile.admin = json.optInt("is_admin") == 1
            profile.adminLevel = json.optInt("admin_level")
            profile.canMessage = json.optInt("can_message") == 1
            // is_member equal to 1 forces memberStatus to 1; otherwise member_status is used as
            // given, which is 0 when absent.
            profile.memberStatus = if (json.optInt("is_member") == 1) 1 else json.optInt("member_status")
            // A community counts as closed only if is_closed is nonzero and the viewer is neither
            // a member nor an admin. This line must stay after the admin and memberStatus lines,
            // because it reads profile.admin and profile.isMember.
            profile.isClosed = json.optInt("is_closed") != 0 && !profile.isMember && !profile.admin
            json.optJSONObject("name_history")?.let { history ->
                profile.previousName = history.optString("name").ifEmpty { null }
                profile.nameChangeDate = history.optInt("date")
            }
            json.optJSONObject("onboarding")?.let { onboarding ->
                profile.onboardingStep = onboarding.optInt("step")
                profile.onboardingStatus = onboarding.optInt("status")
            }
            // The cover is read only when enabled is 1, and an empty image list sets cover to
            // null.
            json.optJSONObject("cover")?.takeIf { it.optInt("enabled") == 1 }?.let { cover ->
                profile.cover = Image(cover.optJSONArray("images")).takeUnless { it.isEmpty() }
            }
            // Story ids are appended to the existing list, and only when live_covers has
            // is_enabled true.
            json.optJSONObject("live_covers")?.takeIf { it.optBoolean("is_enabled") }?.optJSONArray("story_ids")?.let { ids ->
                for (i in 0 until ids.length()) profile.liveCoverStoryIds.add(ids.getString(i))
            }
            json.optJSONObject("counters")?.let { counters ->
                counters.keys().forEach { key -> profile.counters[key] = counters.optInt(key) }
            }
            return profile
        }
    }
}
