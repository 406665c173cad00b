package com.vk.music.player

/**
 * The state of the player. Stored by ordinal in the player state, so keep the order.
 */
enum class PlayState {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED;

    val isPlaying: Boolean
        get() = this == PLAYING

    companion object {
        /** An ordinal out of range gives IDLE. */
        @JvmStatic
        fun fromOrdinal(ordinal: Int): PlayState = entries.getOrElse(ordinal) { IDLE }
    }
}
