/*
 * Returns a popup for the caller to show, or null when the activity or anchor is missing or the
 * hint was given before.
 */
package discoverfeed

import android.app.Activity
import android.view.View
import com.vk.core.preference.Preference
import com.vk.im.R
import popups.HintPopup

/** The discover feed's hint, shown over its list once per install. */
object DiscoverHints {
    private const val PREFS = "discover_hints"
    private const val KEY_FEED = "feed_hint_shown"

    fun show(activity: Activity?, anchor: View?): HintPopup? {
        if (activity == null || anchor == null) return null
        val prefs = Preference.getPrefs(PREFS)
        if (prefs.getBoolean(KEY_FEED, false)) return null
        // The flag is saved before the popup is built, so the hint counts as given even if the
        // caller never shows it.
        prefs.edit().putBoolean(KEY_FEED, true).apply()
        return HintPopup(anchor, activity.getString(R.string.discover_feed_hint))
    }
}
