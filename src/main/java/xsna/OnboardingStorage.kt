/*
 * Stores one boolean per hint key in the private preferences file "im_onboarding"; a key never
 * marked reads as not shown.
 */
package xsna

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which onboarding hints the user has already been shown.
 */
class OnboardingStorage(private val prefs: SharedPreferences) {
    constructor(context: Context) : this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    fun isShown(key: String): Boolean = prefs.getBoolean(key, false)

    fun markShown(key: String) {
        // apply writes to disk later, yet isShown sees true at once.
        prefs.edit().putBoolean(key, true).apply()
    }

    companion object {
        const val PREFS_NAME = "im_onboarding"
    }
}
