package com.vk.music.events

/** One playback event of a track: what the player did ([action]) and where in the track it was. */
data class PlaybackEvent(val action: String, val trackId: String?, val positionMs: Long)

/** The playback events not yet sent to the statistics; taken out all at once to be sent. */
class EventsStorage {
    private val events = mutableListOf<PlaybackEvent>()

    @Synchronized
    fun add(event: PlaybackEvent) {
        events.add(event)
    }

    /** The events stored so far, oldest first; the storage is empty afterwards. */
    @Synchronized
    fun takeAll(): List<PlaybackEvent> {
        val taken = events.toList()
        events.clear()
        return taken
    }

    @Synchronized
    fun size(): Int = events.size
}
