package broadcastinfo

import infoview.InfoEvent
import management.Presentation

/** What an event of the info sheet asks of the management feature; null for events it handles itself. */
class PresentationMapper {
    fun toPresentation(event: InfoEvent): Presentation? = when (event) {
        InfoEvent.Retry -> Presentation.Reload
        else -> null
    }
}
