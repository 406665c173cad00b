/*
 * Eight player controls, with other covering any remaining action.
 */
package com.vk.music.player;

public enum PlayerAction {
    seek,
    changeTrackPrev,
    changeTrackNext,
    playPause,
    shuffle,
    repeat,
    more,
    other;

    PlayerAction() {
    }
}
