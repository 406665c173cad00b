package com.vk.reefton.dto

/** The player's playback state, as ExoPlayer reports it. */
enum class ReefVideoPlayerState {
    STATE_IDLE,
    STATE_BUFFERING,
    STATE_READY,
    STATE_ENDED
}
