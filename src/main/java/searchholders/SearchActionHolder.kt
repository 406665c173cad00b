package searchholders

/** A holder that acts when the user presses the search key. */
interface SearchActionHolder {
    fun onSearchAction()
}
