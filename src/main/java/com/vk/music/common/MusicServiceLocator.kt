package com.vk.music.common

import com.vk.core.util.AppContextHolder
import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.PlayerModel

/**
 * Hands out the music services of the process: the one player model.
 */
object MusicServiceLocator {

    private val playerModel: ExoPlayerModel by lazy { ExoPlayerModel { AppContextHolder.context } }

    @JvmStatic
    fun playerModel(): PlayerModel = playerModel

    class Provider {
        fun get(): PlayerModel = playerModel()

        companion object {
            @JvmField
            val instance = Provider()
        }
    }
}
