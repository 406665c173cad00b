package newsfeed

import appcomponents.ActionEventBus
import appcomponents.Components

/** The feed's numbered events on the app's bus: 100 an entry removed, 102 an entry changed, 130/131 photos changed. */
object NewsfeedEvents {
    const val ENTRY_REMOVED = 100
    const val ENTRY_UPDATED = 102

    fun bus(): ActionEventBus = Components.eventBus()

    val entryBus: ActionEventBus get() = bus()
}
