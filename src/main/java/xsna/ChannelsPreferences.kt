/*
 * Keeps one flag, whether the channels onboarding banner was closed, in a private preferences file
 * named im_channels; reads default to false.
 */
package xsna

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's choices about channels kept between runs.
 */
class ChannelsPreferences(private val prefs: SharedPreferences) {
    constructor(context: Context) : this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    var isOnboardingBannerClosed: Boolean
        get() = prefs.getBoolean(KEY_BANNER_CLOSED, false)
        set(value) {
            // apply writes to disk in the background, while the new value reads back at once from
            // the same prefs.
            prefs.edit().putBoolean(KEY_BANNER_CLOSED, value).apply()
        }

    companion object {
        const val PREFS_NAME = "im_channels"
        private const val KEY_BANNER_CLOSED = "onboarding_banner_closed"
    }
}
