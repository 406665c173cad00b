package xsna

import android.app.Activity
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.callerid.provider.MultiProcessPreferencesProvider
import com.vk.core.util.AppContextHolder

/** The app's entry points that features reach each other through. */
class AppRouter private constructor() {
    private val settings = AppSettings()
    private val callerIdBridge = CallerIdBridge()
    private val callerId = CallerIdFeature()

    fun settings(): AppSettings = settings

    fun callerIdBridge(): CallerIdBridge = callerIdBridge

    fun callerId(): CallerIdFeature = callerId

    companion object {
        private val instance = AppRouter()

        @JvmStatic
        fun get(): AppRouter = instance
    }
}

/** The app's settings, a group a feature. */
class AppSettings {
    private val callerId = CallerIdAppSettings()

    fun callerId(): CallerIdAppSettings = callerId

    /** Whether the user hid the counters under the content (the app's "counters_hidden" setting). */
    fun isHidden(): Boolean =
        AppContextHolder.context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE).getBoolean(KEY_COUNTERS_HIDDEN, false)

    companion object {
        const val PREFS_NAME = "app_settings"
        const val KEY_COUNTERS_HIDDEN = "counters_hidden"

        @JvmStatic
        fun get(): AppSettings = AppRouter.get().settings()
    }
}

/**
 * Whether the caller ID is on, kept where CallerIdReceiver reads it (CallerIdSettings, through
 * MultiProcessPreferencesProvider), and whether its onboarding was shown.
 */
class CallerIdAppSettings {
    private fun reader() = MultiProcessPreferencesProvider.newReader(AppContextHolder.context)

    fun setEnabled(enabled: Boolean) {
        reader().newEditor().putBoolean(CallerIdSettings.KEY_ENABLED, enabled).apply2()
    }

    /** True only when the user turned the caller ID off; never set is not disabled. */
    fun isDisabled(): Boolean = !reader().getBoolean2(CallerIdSettings.KEY_ENABLED, true)

    fun markOnboardingShown() {
        reader().newEditor().putBoolean(KEY_ONBOARDING_SHOWN, true).apply2()
    }

    fun isOnboardingShown(): Boolean = reader().getBoolean2(KEY_ONBOARDING_SHOWN, false)

    private companion object {
        const val KEY_ONBOARDING_SHOWN = "caller_id_onboarding_shown"
    }

}

/** The caller ID feature as the rest of the app sees it. */
class CallerIdBridge {
    private val launcher = CallerIdLauncher()

    fun launcher(): CallerIdLauncher = launcher
}

/** Starts the caller ID: asks for the permissions it still lacks. */
class CallerIdLauncher {
    fun launch(activity: Activity) {
        CallerIdPermissions.requestPermissions(activity)
    }
}
