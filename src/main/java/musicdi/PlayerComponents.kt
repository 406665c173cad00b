/*
 * Hands out one PlayerModel per process: Holder's component builds it lazily on the first
 * playerModel call, wrapping MusicServiceLocator's model, and returns that instance afterwards.
 */
package musicdi

import com.vk.music.common.MusicServiceLocator
import playback.PlayerModel

interface PlayerComponents {
    fun playerModel(): PlayerModel

    object Holder {
        private val component = object : PlayerComponents {
            private val model by lazy { PlayerModel(MusicServiceLocator.playerModel()) }
            override fun playerModel(): PlayerModel = model
        }

        fun component(): PlayerComponents = component
    }
}
