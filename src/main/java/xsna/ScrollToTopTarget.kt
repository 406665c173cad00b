package xsna

/** A screen that can scroll its list back to the top; true when it did. */
interface ScrollToTopTarget {
    fun scrollToTop(): Boolean
}
