package xsna

/**
 * A screen that can scroll its content back to the top, as on a second tap of its tab.
 */
interface ScrollToTopHandler {
    /**
     * Returns whether the request was handled.
     */
    fun scrollToTop(): Boolean
}
