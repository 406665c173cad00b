/*
 * Each object is one click of the call menu and is matched by identity. ActionsView emits ten of
 * them from its buttons; the others have no button in that view.
 */
package m53

/** The call menu's clicks. */
sealed class ViewEvent {
    object VirtualBackground : ViewEvent()
    object VirtualBackgroundSettings : ViewEvent()
    object Settings : ViewEvent()
    object StreamInfo : ViewEvent()
    object BroadcastConfig : ViewEvent()
    object ExitPopup : ViewEvent()
    object Camera : ViewEvent()
    object Audio : ViewEvent()
    object Mic : ViewEvent()
    object Speaker : ViewEvent()
    object Screen : ViewEvent()
    object Hangup : ViewEvent()
    object Reaction : ViewEvent()
    object Chat : ViewEvent()
    object Vmoji : ViewEvent()
}
