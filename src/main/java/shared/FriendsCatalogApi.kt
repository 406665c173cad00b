package shared

import android.widget.Toast
import androidx.annotation.StringRes
import com.vk.api.base.ApiRequest
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.reports.dto.ReportsAddReasonDto
import com.vk.api.generated.reports.dto.ReportsAddTypeDto
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.common.api.generated.ApiMethodCall
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** The request that sends this call and parses its answer with the call's parser. */
fun <T> ApiMethodCall<T>.toApiRequest(): ApiRequest<T> = RxUtils.toRequest(this)

/** A short toast of [text] over the app. */
fun showToast(@StringRes text: Int) {
    Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show()
}

private fun success(answer: JSONObject): BaseBoolIntDto {
    val response = answer.opt("response")
    val done = if (response is JSONObject) response.optInt("success") == 1 else answer.optInt("response") == 1
    return if (done) BaseBoolIntDto.YES else BaseBoolIntDto.NO
}

private fun boolInt(json: JSONObject, name: String): BaseBoolIntDto? =
    if (json.has(name)) (if (json.optInt(name) == 1) BaseBoolIntDto.YES else BaseBoolIntDto.NO) else null

/** The users section of the API. */
class UsersApi {

    /** A user as users.get gives it with the friendship fields. */
    class User(val id: UserId, val isFriend: BaseBoolIntDto?, val canWritePrivateMessage: BaseBoolIntDto?)

    /** The users of [userIds] with [fields]: "users.get". */
    fun getUsers(userIds: List<UserId>, fields: List<UsersFieldsDto>): ApiMethodCall<List<User>> =
        ApiMethodCall<List<User>>("users.get") { answer ->
            val items = answer.optJSONArray("response")
            (0 until (items?.length() ?: 0)).mapNotNull { items?.optJSONObject(it) }.map {
                User(UserId(it.optLong("id")), boolInt(it, "is_friend"), boolInt(it, "can_write_private_message"))
            }
        }.param("user_ids", userIds.joinToString(",") { it.value.toString() })
            .param("fields", fields.joinToString(",") { it.value })
}

/** The friends section of the API. */
class FriendsApi {

    /** Removes [userId] from the friends, or cancels the request sent to them: "friends.delete". */
    fun deleteFriend(userId: UserId, trackCode: String?, ref: String?): ApiMethodCall<BaseBoolIntDto> =
        ApiMethodCall("friends.delete", ::success).param("user_id", userId.value).param("track_code", trackCode).param("ref", ref)

    /** Declines the request of [userId], who stops following the user: "friends.delete". */
    fun removeFollower(userId: UserId, trackCode: String?, ref: String?): ApiMethodCall<BaseBoolIntDto> =
        deleteFriend(userId, trackCode, ref)

    /** Hides [userId] from the user's friend suggestions: "friends.hideSuggestion". */
    fun hideSuggestion(userId: UserId, followReference: String, trackCode: String?): ApiMethodCall<BaseBoolIntDto> =
        ApiMethodCall("friends.hideSuggestion", ::success).param("user_id", userId.value).param("ref", followReference).param("track_code", trackCode)
}

/** The reports section of the API. */
class ReportsApi {

    /** Reports [ownerId] for [reason]: "reports.add". */
    fun addReport(type: ReportsAddTypeDto, reason: ReportsAddReasonDto, ownerId: UserId, senderId: Int): ApiMethodCall<BaseBoolIntDto> =
        ApiMethodCall("reports.add", ::success).param("type", type.value).param("reason", reason.value)
            .param("owner_id", ownerId.value).param("sender_id", senderId)
}

fun provideUsersApi(): UsersApi = UsersApi()

fun provideFriendsApi(): FriendsApi = FriendsApi()

fun provideReportsApi(): ReportsApi = ReportsApi()

/** Sends a friend request to the user, or accepts theirs: "friends.add". */
class FriendsAddRequest private constructor(userId: UserId) : ApiRequest<Int>("friends.add") {
    init {
        param("user_id", userId.value)
    }

    fun setTrackCode(trackCode: String?): FriendsAddRequest = apply { param("track_code", trackCode) }

    fun setRef(ref: String?): FriendsAddRequest = apply { param("ref", ref) }

    override fun parseResponse(r: JSONObject): Int = r.optInt("response")

    companion object {
        /** [fromSuggestions] marks a request sent from a list of people shown to the user. */
        fun create(userId: UserId, fromSuggestions: Boolean): FriendsAddRequest =
            FriendsAddRequest(userId).apply { param("from_suggestions", fromSuggestions) }
    }
}
