package xsna

/** A screen whose list can be scrolled back to its first item. */
interface ScrollToTopSupport {
    fun scrollToTop()
}
