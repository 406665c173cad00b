/*
 * Passes each player argument, which may be null, straight to onSourceAssign of the stored
 * VideoAutoPlay.
 */
package com.vk.libvideo.autoplay

import one.video.player.OneVideoPlayer as PlayerProtocol

private class SourceAssignListener(
    private val receiver: VideoAutoPlay
) : (PlayerProtocol?) -> Unit {
    private fun onSourceAssign(player: PlayerProtocol?) {
        receiver.onSourceAssign(player)
    }

    override fun invoke(player: PlayerProtocol?) = onSourceAssign(player)
}
