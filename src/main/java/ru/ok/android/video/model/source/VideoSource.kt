package ru.ok.android.video.model.source

import android.net.Uri
import one.video.player.model.VideoContainer
import one.video.player.model.VideoContentType

/**
 * A playable video: where it is, how it is packed and whether it is a live stream.
 */
interface VideoSource {
    val container: VideoContainer
    val type: VideoContentType
    val uri: Uri
    val isLive: Boolean
}
