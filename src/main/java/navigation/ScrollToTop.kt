package navigation

/** A screen that scrolls its list back to the top; true when it did. */
interface ScrollToTop {
    fun scrollToTop(): Boolean
}
