package music

import com.vk.music.common.MusicServiceLocator
import player.PlayerController

/** What the music screens outside the music folders take from it. */
class MusicDependencies {
    private val playerFactory = PlayerController.Factory { MusicServiceLocator.playerModel() }

    fun getPlayerFactory(): PlayerController.Factory = playerFactory

    object Holder {
        @JvmField
        val instance = MusicDependencies()
    }
}
