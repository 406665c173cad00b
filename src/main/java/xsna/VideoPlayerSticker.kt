package xsna

/** A sticker that plays a video: its position is in ms of what it plays. */
interface VideoPlayerSticker {
    val currentPosition: Long

    fun play()

    fun pause()

    fun seekTo(positionMs: Long)
}
