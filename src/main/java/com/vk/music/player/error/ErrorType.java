/*
 * Player error categories. The constants are named in lowercase, so name() and valueOf work with
 * exactly these lowercase strings.
 */
package com.vk.music.player.error;

public enum ErrorType {
    timeout,
    unsupported,
    offline_keys_missing,
    source_error,
    unknown;

    public static final ErrorType[] allTypes() {
        return new ErrorType[]{timeout, unsupported, offline_keys_missing, source_error, unknown};
    }
}
