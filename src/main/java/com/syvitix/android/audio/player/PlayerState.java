package com.syvitix.android.audio.player;

import com.vk.music.player.PlayState;

/** The player's state as the older player screens read it, from the app player's {@link PlayState}. */
public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED;

    public boolean isPlaying() {
        return this == PLAYING;
    }

    public static PlayerState of(PlayState state) {
        return state == null ? IDLE : valueOf(state.name());
    }
}
