package com.vk.core.ui.themes

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder

/**
 * Keeps what the milkshake design knows about the user: whether the design is on, and the
 * onboarding steps already seen (one bit a step).
 */
object Tracker {

    private const val PREFS = "milkshake"
    private const val KEY_ENABLED = "milkshake_enabled"
    private const val KEY_ONBOARDING_ENABLED = "onboarding_enabled"
    private const val KEY_ONBOARDING_SEEN = "onboarding_seen_mask"
    private const val KEY_SKIP_NOTIFICATIONS = "onboarding_skip_notifications"

    private val prefs: SharedPreferences
        get() = AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun isMilkshakeEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    @JvmStatic
    fun isOnboardingEnabled(): Boolean = prefs.getBoolean(KEY_ONBOARDING_ENABLED, true)

    @JvmStatic
    fun setOnboardingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ONBOARDING_ENABLED, enabled).apply()
    }

    @JvmStatic
    fun getOnboardingSeenMask(): Int = prefs.getInt(KEY_ONBOARDING_SEEN, 0)

    @JvmStatic
    fun setOnboardingSeenMask(mask: Int) {
        prefs.edit().putInt(KEY_ONBOARDING_SEEN, mask).apply()
    }

    /** Set when the user's notifications tab is not in the milkshake design. */
    @JvmStatic
    fun shouldSkipNotificationsOnboarding(): Boolean = prefs.getBoolean(KEY_SKIP_NOTIFICATIONS, false)
}
