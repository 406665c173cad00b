/*
 * Three shuffle settings; allValues returns a new array of them in declaration order.
 */
package com.vk.music.player;

public enum ShuffleMode {
    SHUFFLE_AUTO,
    SHUFFLE_OFF,
    SHUFFLE_ON;

    public static final ShuffleMode[] allValues() {
        return new ShuffleMode[] { SHUFFLE_AUTO, SHUFFLE_OFF, SHUFFLE_ON };
    }

    ShuffleMode() {
    }
}
