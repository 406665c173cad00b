package com.vk.media.player

import com.vk.im.R

/** The playback speed menu's items, the speed each one stands for and its label. */
object VideoPlayerUtils {

    private val speeds = linkedMapOf(
        R.id.video_playback_speed_025 to (0.25f to R.string.video_playback_speed_025),
        R.id.video_playback_speed_05 to (0.5f to R.string.video_playback_speed_05),
        R.id.video_playback_speed_075 to (0.75f to R.string.video_playback_speed_075),
        R.id.video_playback_speed_1 to (1f to R.string.video_playback_speed_1),
        R.id.video_playback_speed_125 to (1.25f to R.string.video_playback_speed_125),
        R.id.video_playback_speed_15 to (1.5f to R.string.video_playback_speed_15),
        R.id.video_playback_speed_2 to (2f to R.string.video_playback_speed_2),
    )

    /** The speed items, slowest first. */
    @JvmStatic
    val playbackSpeedItemIds: List<Int> get() = speeds.keys.toList()

    /** The speed of a speed item, 0 for any other id. */
    @JvmStatic
    fun getPlaybackSpeed(itemId: Int): Float = speeds[itemId]?.first ?: 0f

    /** The label of a speed item ("1.5x"), the normal speed's for any other id. */
    @JvmStatic
    fun getPlaybackSpeedString(itemId: Int): Int = (speeds[itemId] ?: speeds.getValue(R.id.video_playback_speed_1)).second

    /** The item of the player's current speed, the normal speed's when none matches. */
    @JvmStatic
    fun getPlaybackSpeedItemId(player: VideoPlayer): Int =
        speeds.entries.firstOrNull { it.value.first == player.playbackSpeed }?.key ?: R.id.video_playback_speed_1
}
