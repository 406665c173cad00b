package navigation

/** A screen whose list can be scrolled back to the top when its tab is tapped again. */
interface ScrollableScreen {
    fun scrollToTopIfNeeded(): Boolean
}

/** A screen hosted as a tab: told when its tab is opened or shown, and when to track what it shows. */
interface VisibilityAwareScreen {
    fun onTabOpened()

    fun onTabShown()

    fun startTracking()

    fun stopTracking()
}
