package restore

import android.content.Intent
import org.json.JSONObject

/**
 * What the account restore page hands back once the account is restored: the account's new
 * credentials.
 */
data class RestoreResult(val accessToken: String, val userId: Long) {

    fun toIntent(): Intent = Intent()
        .putExtra(KEY_ACCESS_TOKEN, accessToken)
        .putExtra(KEY_USER_ID, userId)

    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_USER_ID = "user_id"

        /** The result a restore screen finished with, or null when it carries no token. */
        @JvmStatic
        fun parse(data: Intent?): RestoreResult? {
            val token = data?.getStringExtra(KEY_ACCESS_TOKEN)
            if (token.isNullOrEmpty()) return null
            return RestoreResult(token, data.getLongExtra(KEY_USER_ID, 0L))
        }

        /** The result in the page's answer ({"access_token": ..., "user_id": ...}), or null without a token. */
        @JvmStatic
        fun fromJson(json: JSONObject): RestoreResult? {
            val token = json.optString(KEY_ACCESS_TOKEN)
            if (token.isEmpty()) return null
            return RestoreResult(token, json.optLong(KEY_USER_ID))
        }
    }
}
