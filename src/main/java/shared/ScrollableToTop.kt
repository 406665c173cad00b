package shared

/** A screen whose list scrolls back to its top (a second tap on its tab); true when handled. */
interface ScrollableToTop {
    fun scrollToTop(): Boolean
}
