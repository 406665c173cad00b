package events

import com.vk.attachpicker.events.EventBus

/**
 * The app-wide bus of numbered events (a report sent, an item hidden ...), which the screens
 * that show the reported items listen to.
 */
object EventCenter {
    private val bus = EventBus()

    @JvmStatic
    fun getInstance(): EventBus = bus
}
