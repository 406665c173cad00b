/*
 * Reads and writes account flags in one SharedPreferences. Every getter defaults to true, so an
 * empty store reports everything as allowed. The video config is kept as two booleans and rebuilt
 * on each read, while the three other flags are only read here.
 */
package hx

import android.content.SharedPreferences
import com.vk.dto.common.account.VideoConfig

/**
 * The account settings the server gave, kept between runs. What was never given counts as
 * available.
 */
class SettingsStore(private val prefs: SharedPreferences) {

    fun getVideoConfig(): VideoConfig = VideoConfig(
        prefs.getBoolean(KEY_VIDEO_AUTOPLAY, true),
        prefs.getBoolean(KEY_GIF_AUTOPLAY, true)
    )

    fun setVideoConfig(config: VideoConfig) {
        // apply writes to disk later but updates the in-memory values at once, so the next
        // getVideoConfig already sees this config.
        prefs.edit()
            .putBoolean(KEY_VIDEO_AUTOPLAY, config.isVideoAutoPlayAvailable())
            .putBoolean(KEY_GIF_AUTOPLAY, config.isGifAutoPlayAvailable())
            .apply()
    }

    val isLiveAllowed: Boolean get() = prefs.getBoolean(KEY_LIVE, true)

    val isStoryVideoAllowed: Boolean get() = prefs.getBoolean(KEY_STORY_VIDEO, true)

    val isPingPongAllowed: Boolean get() = prefs.getBoolean(KEY_PING_PONG, true)

    private companion object {
        const val KEY_LIVE = "live_allowed"
        const val KEY_STORY_VIDEO = "story_video_allowed"
        const val KEY_PING_PONG = "ping_pong_allowed"
        const val KEY_VIDEO_AUTOPLAY = "video_autoplay_available"
        const val KEY_GIF_AUTOPLAY = "gif_autoplay_available"
    }
}
