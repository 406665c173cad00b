package newsfeed

import com.vk.attachpicker.events.EventBus

/**
 * The news feed's bus of numbered events (an entry changed, hidden, reported ...).
 */
object NewsfeedModule {
    private val bus = EventBus()

    @JvmStatic
    fun eventBus(): EventBus = bus
}
