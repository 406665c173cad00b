package com.vk.media.player

import com.vk.im.R

/** The playback speed menu's items and the speed each one stands for. */
object VideoPlayerUtils {

    private val speeds = linkedMapOf(
        R.id.video_playback_speed_025 to 0.25f,
        R.id.video_playback_speed_05 to 0.5f,
        R.id.video_playback_speed_075 to 0.75f,
        R.id.video_playback_speed_1 to 1f,
        R.id.video_playback_speed_125 to 1.25f,
        R.id.video_playback_speed_15 to 1.5f,
        R.id.video_playback_speed_2 to 2f,
    )

    /** The speed of a speed item, 0 for any other id. */
    @JvmStatic
    fun getPlaybackSpeed(itemId: Int): Float = speeds[itemId] ?: 0f

    /** The item of the player's current speed, the normal speed's when none matches. */
    @JvmStatic
    fun getPlaybackSpeedItemId(player: VideoPlayer): Int =
        speeds.entries.firstOrNull { it.value == player.playbackSpeed }?.key ?: R.id.video_playback_speed_1
}
