/*
 * Three download states; allValues returns a new array of them, in declaration order, on each
 * call.
 */
package com.vk.music.offline.mediastore;

public enum DownloadType {
    ANY,
    DOWNLOADED,
    NOT_LOADED;

    public static final DownloadType[] allValues() {
        return new DownloadType[] { ANY, DOWNLOADED, NOT_LOADED };
    }

    DownloadType() {
    }
}
