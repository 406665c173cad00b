package com.vk.media.ext.encoder.hw.engine;

public enum DrainState {
    NONE,
    SHOULD_RETRY_IMMEDIATELY,
    CONSUMED;

    /**
     * Returns a new array in declaration order on every call.
     */
    public static final DrainState[] getAll() {
        return new DrainState[]{NONE, SHOULD_RETRY_IMMEDIATELY, CONSUMED};
    }
}
