package appconfig

import com.vk.core.preference.Preference

/** Settings the server hands the app (kept in the "app_config" preferences). */
object AppConfig {
    fun get(): AppConfig = this

    /** The discover grid's design variant (DiscoverUiConfig.forVariant); 0 until the server sets one. */
    fun discoverUi(): Int = Preference.getLong("app_config", "discover_ui", 0L).toInt()
}
