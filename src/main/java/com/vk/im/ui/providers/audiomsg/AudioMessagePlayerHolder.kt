package com.vk.im.ui.providers.audiomsg

import com.vk.audiomsg.player.AudioPlayer

/**
 * The one player of audio messages that every chat shares.
 */
object AudioMessagePlayerHolder {
    val player: AudioPlayer by lazy { AudioPlayer() }
}
