/*
 * Tracks an update's download progress: not loaded, downloading or downloaded.
 */
package com.vk.update.core;

public enum DownloadState {
    DOWNLOADED,
    DOWNLOADING,
    NOT_LOADED;

    public static final DownloadState[] allValues() {
        return new DownloadState[]{DOWNLOADED, DOWNLOADING, NOT_LOADED};
    }
}
