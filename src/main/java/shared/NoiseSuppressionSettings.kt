package shared

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The user's noise suppression settings for calls (the "voip_ns" preferences): automatic
 * suppression (on by default), the platform's suppression forced, and the suppression model
 * (on by default).
 */
object NoiseSuppressionSettings {

    private const val KEY_AUTO = "auto_enabled"
    private const val KEY_PLATFORM_FORCED = "platform_forced"
    private const val KEY_MODEL = "model_enabled"

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences("voip_ns", Context.MODE_PRIVATE)

    fun isAutoEnabled(): Boolean = prefs.getBoolean(KEY_AUTO, true)

    fun isPlatformForced(): Boolean = prefs.getBoolean(KEY_PLATFORM_FORCED, false)

    fun isModelEnabled(): Boolean = prefs.getBoolean(KEY_MODEL, true)

    fun setAutoEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_AUTO, enabled).apply()

    fun setPlatformForced(forced: Boolean) = prefs.edit().putBoolean(KEY_PLATFORM_FORCED, forced).apply()

    fun setModelEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_MODEL, enabled).apply()
}
