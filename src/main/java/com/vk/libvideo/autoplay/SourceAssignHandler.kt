/*
 * Hands every received player, null included, to the captured VideoAutoPlay's onSourceAssign.
 */
package com.vk.libvideo.autoplay

import one.video.player.OneVideoPlayer as PlayerProtocol

private class SourceAssignHandler(
    private val receiver: VideoAutoPlay,
) : (PlayerProtocol?) -> Unit {
    private fun onSourceAssign(player: PlayerProtocol?) {
        receiver.onSourceAssign(player)
    }

    override fun invoke(player: PlayerProtocol?) = onSourceAssign(player)
}
