package state

import com.vk.core.preference.Preference

/**
 * The app's locally kept settings state.
 */
object AppStateHelper {
    /**
     * Writes the pending edits of the app's default preferences to disk now, so a settings page
     * opened next starts from the stored state.
     */
    @JvmStatic
    fun sync() {
        Preference.getDefaultPrefs().edit().commit()
    }
}
