/*
 * Wraps another VideoSource and adds start and end positions in microseconds. Container, type, uri
 * and the live flag are all read through to the wrapped source, so only the clip bounds differ.
 */
package ru.ok.android.video.model.source

import android.net.Uri
import one.video.player.model.VideoContainer
import one.video.player.model.VideoContentType

class ClippingVideoSource(
    val videoSource: VideoSource,
    val startPositionUs: Long,
    val endPositionUs: Long
) : VideoSource {

    override val container: VideoContainer
        get() = videoSource.container

    override val type: VideoContentType
        get() = videoSource.type

    override val uri: Uri
        get() = videoSource.uri

    override val isLive: Boolean
        get() = videoSource.isLive
}
