package playback

import playerevents.PlayerEvent

/**
 * Hands each player event to the listeners added to it, in the order they were added.
 */
class ActionQueue {
    private val listeners = mutableListOf<PlayerEvent>()

    fun add(listener: PlayerEvent) {
        listeners.add(listener)
    }

    fun dispatch(action: (PlayerEvent) -> Unit) {
        listeners.toList().forEach(action)
    }
}
