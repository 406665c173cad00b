/*
 * Two lyrics scroll modes; allModes returns a fresh two-element array on each call.
 */
package com.vk.music.player.domain.state;

public enum LyricsScrollMode {
    MANUAL,
    AUTO;

    public static final LyricsScrollMode[] allModes() {
        return new LyricsScrollMode[]{MANUAL, AUTO};
    }
}
