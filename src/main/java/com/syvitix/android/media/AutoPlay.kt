package com.syvitix.android.media

/** A video that plays by itself where it is shown, handed from one screen to the next. */
interface AutoPlay {
    fun isStarted(): Boolean
    fun isActive(): Boolean
    fun start(fromUser: Boolean)
    fun attach(listener: VideoPlayerListener?)

    /** The screen that owns the autoplay at the moment. */
    interface AutoPlayListener {
        fun onAutoPlayRequested(autoPlay: AutoPlay, listener: VideoPlayerListener?)
        fun getAutoPlay(): AutoPlay
        fun onAutoPlayStarted(autoPlay: AutoPlay)
        fun onAutoPlayToggled(autoPlay: AutoPlay, anchor: Boolean)
        fun onAutoPlayProgress(duration: Int, position: Int)
        fun onAutoPlayPrepared(autoPlay: AutoPlay)
        fun onAutoPlayEnded(autoPlay: AutoPlay)
        fun onPlaybackSuspended(autoStart: Boolean)
        fun isPlayerIdle(): Boolean
    }
}
