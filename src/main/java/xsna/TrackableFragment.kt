package xsna

/**
 * A fragment that says whether, and as which screen, it is tracked.
 */
interface TrackableFragment {
    fun shouldTrackScreen(): Boolean = true

    /** The screen the fragment stands for; null when it names none. */
    fun trackingScreen(): Enum<*>? = null
}
