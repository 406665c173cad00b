package xsna

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder

/**
 * The clips viewer's services, one for the process: what the feed remembers about the onboarding
 * hints it has shown.
 */
class ClipsViewerBridge private constructor() {

    private val onboardingPrefs by lazy {
        OnboardingPrefs(AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }

    fun onboardingPrefs(): OnboardingPrefs = onboardingPrefs

    /** Which of the feed's onboarding hints (swipe to the next clip, double-tap like, long-tap) were shown. */
    class OnboardingPrefs(private val prefs: SharedPreferences) {
        fun isViewerOnboardingShown(): Boolean = prefs.getBoolean(KEY_VIEWER, false)

        fun setViewerOnboardingShown(shown: Boolean) = put(KEY_VIEWER, shown)

        fun isLikeOnboardingShown(): Boolean = prefs.getBoolean(KEY_LIKE, false)

        fun setLikeOnboardingShown(shown: Boolean) = put(KEY_LIKE, shown)

        fun isHideControlsOnboardingShown(): Boolean = prefs.getBoolean(KEY_HIDE_CONTROLS, false)

        fun setHideControlsOnboardingShown(shown: Boolean) = put(KEY_HIDE_CONTROLS, shown)

        private fun put(key: String, value: Boolean) {
            prefs.edit().putBoolean(key, value).apply()
        }
    }

    companion object {
        const val PREFS_NAME = "clips_viewer_onboarding"
        private const val KEY_VIEWER = "viewer_onboarding_shown"
        private const val KEY_LIKE = "like_onboarding_shown"
        private const val KEY_HIDE_CONTROLS = "hide_controls_onboarding_shown"

        private val instance by lazy { ClipsViewerBridge() }

        @JvmStatic
        fun get(): ClipsViewerBridge = instance
    }
}
