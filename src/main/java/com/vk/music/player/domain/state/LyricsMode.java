/*
 * Five states of the lyrics panel; allModes builds a fresh array of them on each call.
 */
package com.vk.music.player.domain.state;

public enum LyricsMode {
    COLLAPSED,
    LOADING,
    CONTENT,
    PLACEHOLDER,
    ERROR;

    public static final LyricsMode[] allModes() {
        return new LyricsMode[]{COLLAPSED, LOADING, CONTENT, PLACEHOLDER, ERROR};
    }
}
