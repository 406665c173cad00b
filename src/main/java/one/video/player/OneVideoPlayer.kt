package one.video.player

/**
 * A video player as the player's clients see it: its state, play and pause, and listeners told
 * of changes.
 */
interface OneVideoPlayer {

    val isPlaying: Boolean

    /** The video's frame size in pixels; 0 while unknown. */
    val videoWidth: Int
    val videoHeight: Int

    fun play()

    fun pause()

    /** A listener added twice is held once. */
    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        fun onIsPlayingChanged(player: OneVideoPlayer, isPlaying: Boolean) {}

        fun onVideoSizeChanged(player: OneVideoPlayer, width: Int, height: Int) {}
    }
}
