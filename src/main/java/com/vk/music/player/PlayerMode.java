/*
 * Seven kinds of content the player can be in; allValues returns a new array in declaration order.
 */
package com.vk.music.player;

public enum PlayerMode {
    AUDIO,
    PODCAST,
    STREAM,
    ADVERTISEMENT,
    LOADING,
    RADIO,
    EXTERNAL_AUDIO;

    public static final PlayerMode[] allValues() {
        return new PlayerMode[] { AUDIO, PODCAST, STREAM, ADVERTISEMENT, LOADING, RADIO, EXTERNAL_AUDIO };
    }

    PlayerMode() {
    }
}
