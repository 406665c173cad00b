/*
 * Visibility states of the player controls; allModes returns a fresh array of both values on each
 * call.
 */
package com.vk.music.player.domain.state;

public enum PlayerControlsMode {
    SHOWN,
    HIDDEN;

    public static final PlayerControlsMode[] allModes() {
        return new PlayerControlsMode[]{SHOWN, HIDDEN};
    }
}
