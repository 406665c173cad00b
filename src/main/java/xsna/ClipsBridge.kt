package xsna

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.clips.viewer.impl.toggles.anonymous.ClipsFeatures
import com.vk.toggle.FeatureManager
import org.json.JSONObject

/**
 * The clips viewer's settings and memory, one for the process: which feed tooltips the server's
 * toggles turn on ([getConfig]), what the viewer has already been shown ([getTooltipPrefs]) and
 * whether a clip may be downloaded.
 */
class ClipsBridge private constructor() {

    private val config = Config()
    private val features = Features()
    private val tooltipStore by lazy {
        TooltipPrefs(AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }

    fun getConfig(): Config = config

    fun config(): Config = config

    fun prefs(): TooltipPrefs = tooltipStore

    fun features(): Features = features

    fun getTooltipPrefs(): TooltipPrefs = tooltipStore

    /** Whether the viewer may save the clip: the API marks such clips (can_download). */
    /** Whether the clip is an episode of an originals series. */
    fun isOriginal(file: VideoFile): Boolean = file.originalsInfo != null

    fun canDownload(file: VideoFile): Boolean = (file as? ClipVideoFile)?.canDownload == true

    /**
     * The feed tooltips' settings, read from the server's toggles (FeatureManager) at each call,
     * so a new toggle sync applies at once. A toggle the server did not send is off.
     */
    class Config {
        /** The like tooltip's setting: {"trigger": "events"|"simple", "probs": "1/3,1/5,..."}, or null. */
        fun getTooltipSettings(): JSONObject? = toggle(KEY_TOOLTIP_SETTINGS).takeIf { it.isEnabled }?.asJson()

        fun isLikeTooltipEnabled(): Boolean = toggle(KEY_LIKE).isEnabled

        /** Stories may be posted, unless the server turned them off. */
        fun isStoriesAvailable(): Boolean = !toggle(KEY_STORIES_OFF).isEnabled

        fun isShareTooltipEnabled(): Boolean = toggle(KEY_SHARE).isEnabled

        fun isOriginalTrackTooltipEnabled(): Boolean = toggle(KEY_ORIGINAL_TRACK).isEnabled

        fun isSoundBlockedTooltipEnabled(): Boolean = toggle(KEY_SOUND_BLOCKED).isEnabled

        fun isDownloadTooltipEnabled(): Boolean = toggle(KEY_DOWNLOAD).isEnabled

        /** The swipe tooltip: on or off, and the chance (the toggle's value, 0..1) that it shows. */
        fun getScrollTooltipConfig(): ScrollTooltipConfig {
            val toggle = toggle(KEY_SCROLL)
            return ScrollTooltipConfig(toggle.isEnabled, toggle.value?.toDoubleOrNull()?.coerceIn(0.0, 1.0) ?: 0.0)
        }

        /** Whether the clip editor may split a fragment in two. */
        fun isFragmentSplitEnabled(): Boolean = toggle(KEY_FRAGMENT_SPLIT).isEnabled

        private fun toggle(key: String) = FeatureManager.Toggle(key).load()
    }

    /** The clips viewer's features that the server's toggles turn on, read at each call. */
    class Features {
        /** Whether a clip's views and its statistics button show under the feed (clips_bottom_stat). */
        fun isClipStatisticsEnabled(): Boolean =
            FeatureManager.Toggle(ClipsFeatures.Type.FEATURE_CLIPS_ANON_BOTTOM_FEED_STATISTIC.key).load().isEnabled
    }

    class ScrollTooltipConfig(private val enabled: Boolean, private val probability: Double) {
        fun isEnabled(): Boolean = enabled

        fun getProbability(): Double = probability
    }

    /** The tooltips shown once or a few times in all: the original track one and the download one. */
    class TooltipPrefs(private val prefs: SharedPreferences) {
        fun isOriginalTrackTooltipShown(): Boolean = prefs.getBoolean(KEY_ORIGINAL_TRACK_SHOWN, false)

        fun setOriginalTrackTooltipShown(shown: Boolean) {
            prefs.edit().putBoolean(KEY_ORIGINAL_TRACK_SHOWN, shown).apply()
        }

        fun getDownloadTooltipShowCount(): Int = prefs.getInt(KEY_DOWNLOAD_SHOWS, 0)

        fun setDownloadTooltipShowCount(count: Int) {
            prefs.edit().putInt(KEY_DOWNLOAD_SHOWS, count).apply()
        }

        /** The clip editor's tip over the timeline. */
        fun isTimelineTooltipShown(): Boolean = prefs.getBoolean(KEY_TIMELINE_SHOWN, false)

        fun setTimelineTooltipShown(shown: Boolean) {
            prefs.edit().putBoolean(KEY_TIMELINE_SHOWN, shown).apply()
        }

        /** The clip editor's tip over the fragments. */
        fun isFragmentsTooltipShown(): Boolean = prefs.getBoolean(KEY_FRAGMENTS_SHOWN, false)

        fun setFragmentsTooltipShown(shown: Boolean) {
            prefs.edit().putBoolean(KEY_FRAGMENTS_SHOWN, shown).apply()
        }
    }

    companion object {
        const val PREFS_NAME = "clips_viewer_tooltips"
        const val KEY_TOOLTIP_SETTINGS = "clips_tooltip_settings"
        const val KEY_LIKE = "clips_like_tooltip"
        const val KEY_SHARE = "clips_share_tooltip"
        const val KEY_ORIGINAL_TRACK = "clips_original_track_tooltip"
        const val KEY_SOUND_BLOCKED = "clips_sound_blocked_tooltip"
        const val KEY_DOWNLOAD = "clips_download_tooltip"
        const val KEY_SCROLL = "clips_scroll_tooltip"
        const val KEY_STORIES_OFF = "stories_posting_off"
        private const val KEY_ORIGINAL_TRACK_SHOWN = "original_track_tooltip_shown"
        private const val KEY_DOWNLOAD_SHOWS = "download_tooltip_shows"
        private const val KEY_TIMELINE_SHOWN = "clips_editor_timeline_tooltip_shown"
        private const val KEY_FRAGMENTS_SHOWN = "clips_editor_fragments_tooltip_shown"
        const val KEY_FRAGMENT_SPLIT = "clips_editor_fragment_split"

        private val instance by lazy { ClipsBridge() }

        @JvmStatic
        fun get(): ClipsBridge = instance
    }
}
