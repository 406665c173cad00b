package com.vk.im.engine.internal.sync.longpoll;

/**
 * Kinds of long poll connections
 */
public enum LongPollType {
    MESSAGES,
    CHANNELS;

    public static LongPollType[] all() {
        return new LongPollType[]{MESSAGES, CHANNELS};
    }
}
