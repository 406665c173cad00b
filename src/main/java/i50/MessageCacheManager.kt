/*
 * One shared instance keeps a single flag in the "im_msg_cache" preferences. The flag reads false
 * until set, and each call fetches the prefs anew.
 */
package i50

import com.vk.core.preference.Preference

/**
 * Marks the messages cache to be cleared when the app starts next.
 */
class MessageCacheManager private constructor() {

    fun clearOnAppStart(clear: Boolean) {
        Preference.getPrefs(PREFS).edit().putBoolean(KEY_CLEAR_ON_START, clear).apply()
    }

    fun isClearOnAppStart(): Boolean = Preference.getPrefs(PREFS).getBoolean(KEY_CLEAR_ON_START, false)

    companion object {
        private const val PREFS = "im_msg_cache"
        private const val KEY_CLEAR_ON_START = "clear_on_app_start"
        private val INSTANCE = MessageCacheManager()

        @JvmStatic
        fun getInstance(): MessageCacheManager = INSTANCE
    }
}
