/*
 * Three playback modes for a sticker animation, returned in declaration order by getAll.
 */
package com.vk.stickers.views.sticker;

public enum StickerAnimationState {
    DISABLE,
    PAUSE,
    PLAY;

    StickerAnimationState() {
    }

    public static final StickerAnimationState[] getAll() {
        return new StickerAnimationState[]{DISABLE, PAUSE, PLAY};
    }
}
