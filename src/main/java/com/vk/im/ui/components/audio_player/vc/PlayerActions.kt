package com.vk.im.ui.components.audio_player.vc

/**
 * What the user does on the audio player: play or pause, skip forward, or tap the player itself.
 */
interface PlayerActions {
    fun onPlayPauseClicked()
    fun onForwardClicked()
    fun onPlayerClicked()
}
