package com.vk.dto.common

/** Where a track's download stands on this device. */
sealed class DownloadingState {
    object NotDownloaded : DownloadingState()

    /** Under way, [progress] percent done. */
    class Downloading(val progress: Int) : DownloadingState()

    object Downloaded : DownloadingState()
}
