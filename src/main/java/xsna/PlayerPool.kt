package xsna

/** The video stickers that play now; decoders are freed by stopping them all. */
object PlayerPool {
    private val active = LinkedHashSet<VideoPlayerSticker>()

    fun register(player: VideoPlayerSticker) {
        active.add(player)
    }

    fun unregister(player: VideoPlayerSticker) {
        active.remove(player)
    }

    fun hasActive(): Boolean = active.isNotEmpty()

    /** Pauses every playing sticker and forgets it. */
    fun releaseAll() {
        val players = active.toList()
        active.clear()
        players.forEach { it.pause() }
    }
}
