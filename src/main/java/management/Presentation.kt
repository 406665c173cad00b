package management

/** What the broadcast's screens ask of the management feature. */
sealed class Presentation {
    /** Load the broadcast again after a failed load. */
    object Reload : Presentation()
}
