package com.syvitix.android.audio;

/** What a player screen may ask of the player for the current track. */
public enum PlayerAction {
    seek,
    playPause,
    changeTrack,
    skipAd,
    other
}
