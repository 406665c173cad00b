package shared

import android.content.Context
import com.vk.auth.multiaccount.MultiAccountUser
import com.vk.auth.multiaccount.MultiAccountUserData
import com.vk.auth.multiaccount.ValidationRequiredType
import com.vk.dto.common.id.UserId
import org.json.JSONArray
import org.json.JSONObject

/**
 * The accounts signed in on this device, kept in the "multiaccount" preferences with their
 * tokens. An account whose token is gone must sign in again (ValidationRequired).
 */
class MultiAccountRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("multiaccount", Context.MODE_PRIVATE)

    private fun load(): JSONArray = JSONArray(prefs.getString(KEY_USERS, "[]"))

    private fun store(users: JSONArray) {
        prefs.edit().putString(KEY_USERS, users.toString()).apply()
    }

    private fun JSONObject.data() = MultiAccountUserData(
        UserId(getLong("user_id")),
        optString("name"),
        optString("avatar").ifEmpty { null },
        optString("phone").ifEmpty { null },
        optString("email").ifEmpty { null }
    )

    fun users(): List<MultiAccountUser> {
        val users = load()
        return (0 until users.length()).map { i ->
            val user = users.getJSONObject(i)
            if (user.optString("token").isEmpty()) {
                MultiAccountUser.ValidationRequired(user.data(), ValidationRequiredType.FULL_AUTH)
            } else {
                MultiAccountUser.Normal(user.data())
            }
        }
    }

    /**
     * Adds the account, or updates it when its user is already here.
     */
    fun saveUser(data: MultiAccountUserData, token: String?) {
        val users = load()
        val user = JSONObject()
            .put("user_id", data.userId.value)
            .put("name", data.name)
            .put("avatar", data.avatar)
            .put("phone", data.phone)
            .put("email", data.email)
            .put("token", token)
        val index = indexOf(users, data.userId)
        if (index >= 0) users.put(index, user) else users.put(user)
        store(users)
    }

    fun tokenOf(userId: UserId): String? {
        val users = load()
        val index = indexOf(users, userId)
        return if (index < 0) null else users.getJSONObject(index).optString("token").ifEmpty { null }
    }

    fun removeUser(userId: UserId): Boolean {
        val users = load()
        val index = indexOf(users, userId)
        if (index < 0) return false
        users.remove(index)
        store(users)
        if (currentUserId == userId) currentUserId = null
        return true
    }

    var currentUserId: UserId?
        get() = prefs.getLong(KEY_CURRENT, 0L).takeIf { it != 0L }?.let { UserId(it) }
        set(value) {
            prefs.edit().putLong(KEY_CURRENT, value?.value ?: 0L).apply()
        }

    private fun indexOf(users: JSONArray, userId: UserId): Int =
        (0 until users.length()).firstOrNull { users.getJSONObject(it).getLong("user_id") == userId.value } ?: -1

    private companion object {
        const val KEY_USERS = "users"
        const val KEY_CURRENT = "current_user_id"
    }
}
