package pip

import autoplay.AutoPlay

/** Follows a picture-in-picture window for its player: once the window is released, the player pauses. */
class PipObserver {
    private var autoPlay: AutoPlay? = null

    var source: PipSourceMapper.Source? = null
        private set

    fun setAutoPlay(autoPlay: AutoPlay) {
        this.autoPlay = autoPlay
    }

    fun reset() {
        autoPlay = null
        source = null
    }

    fun onUpdate(source: PipSourceMapper.Source) {
        this.source = source
    }

    fun onReleased() {
        autoPlay?.pause(false)
        reset()
    }
}
