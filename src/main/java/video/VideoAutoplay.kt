package video

import com.vk.core.preference.Preference

/**
 * The user's video autoplay choice (Settings > Data: "video_autoplay", one of always / wifi /
 * never; always when never chosen).
 */
object VideoAutoplay {
    private const val KEY = "video_autoplay"

    /** Whether videos may start by themselves: any choice but "never". */
    @JvmStatic
    fun isEnabled(): Boolean = Preference.getDefaultPrefs().getString(KEY, "always") != "never"
}
