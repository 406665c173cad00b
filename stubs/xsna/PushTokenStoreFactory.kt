/*
 * Stand-in for the push host's client SDK (not served): the token the app was last handed, kept in
 * the app's preferences.
 */
package xsna

import android.content.Context

object PushTokenStoreFactory {
    @JvmStatic
    fun create(context: Context): PushTokenStore = PushTokenStore(context.getSharedPreferences("vkpns_token_store", Context.MODE_PRIVATE))
}

class PushTokenStore(private val prefs: android.content.SharedPreferences) {
    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun storeToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    private companion object {
        const val KEY_TOKEN = "token"
    }
}
