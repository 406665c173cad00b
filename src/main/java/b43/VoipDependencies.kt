package b43

import android.content.Context
import com.vk.core.util.AppContextHolder

/** What the call screens take from the app: the call settings the user keeps. */
object VoipDependencies {
    private val settings by lazy { VoipSettings(AppContextHolder.context) }

    fun settings(): VoipSettings = settings

    /** The call settings, kept in the app's preferences. */
    class VoipSettings(context: Context) {
        private val prefs = context.getSharedPreferences("voip_settings", Context.MODE_PRIVATE)

        var isVirtualBackgroundEnabled: Boolean
            get() = prefs.getBoolean("virtual_background", false)
            set(value) = prefs.edit().putBoolean("virtual_background", value).apply()
    }
}
