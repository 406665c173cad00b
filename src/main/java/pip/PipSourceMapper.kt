package pip

import autoplay.AutoPlay

/** What the picture-in-picture window shows of a player: its buttons follow [playing] and [ended]. */
class PipSourceMapper {
    data class Source(val playing: Boolean, val ended: Boolean)

    fun map(autoPlay: AutoPlay): Source = Source(autoPlay.isPlaying(), autoPlay.isEnded())
}
