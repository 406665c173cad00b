/*
 * Each get builds a new SettingsStore over the "account_settings" preferences.
 */
package hx

import com.vk.core.preference.Preference

object SettingsStoreFactory {
    private const val PREFS = "account_settings"

    @JvmStatic
    fun get(): SettingsStore = SettingsStore(Preference.getPrefs(PREFS))
}
