package navigation

/** A screen that scrolls its list back to the top when it is not there yet; true when it scrolled. */
interface ScrollToTopScreen {
    fun scrollToTopIfNeeded(): Boolean
}
