package xsna

import com.vk.core.preference.Preference
import com.vk.log.L

/**
 * Reports whether the assistant's home-screen widget is placed: it logs the change and keeps the
 * state, which the assistant's settings read.
 */
object WidgetStateReporter {
    private const val PREFS = "marusia_widget_state"
    private const val KEY_ENABLED = "widget_enabled"

    @JvmStatic
    fun onWidgetEnabled() = report(true)

    @JvmStatic
    fun onWidgetDisabled() = report(false)

    @JvmStatic
    fun isWidgetEnabled(): Boolean = Preference.getPreferences(PREFS).getBoolean(KEY_ENABLED, false)

    private fun report(enabled: Boolean) {
        L.i("assistant widget", if (enabled) "enabled" else "disabled")
        Preference.getPreferences(PREFS).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }
}
