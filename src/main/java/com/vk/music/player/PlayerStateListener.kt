package com.vk.music.player

/** Told when the player's state or its current track changes. */
interface PlayerStateListener {
    fun onStateChanged(ms: PlayState, currentAudio: PlaybackTrack?)

    /** A listener that takes only the calls it overrides. */
    open class Adapter : PlayerStateListener {
        override fun onStateChanged(ms: PlayState, currentAudio: PlaybackTrack?) {
        }
    }
}
