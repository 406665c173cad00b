/*
 * Function value that forwards each player, or null, to onSourceAssign on the captured
 * VideoAutoPlay.
 */
package com.vk.libvideo.autoplay

import one.video.player.OneVideoPlayer as PlayerProtocol

private class SourceAssignCallback(
    private val receiver: VideoAutoPlay,
) : (PlayerProtocol?) -> Unit {
    private fun onSourceAssign(player: PlayerProtocol?) {
        receiver.onSourceAssign(player)
    }

    override fun invoke(player: PlayerProtocol?) = onSourceAssign(player)
}
