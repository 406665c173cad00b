package xsna

/** A catalog holder whose list can be scrolled back to its start. */
interface ScrollableCatalogHolder {
    fun scrollListToTop()
}
