package xsna

/**
 * Told of a list's scroll: its state changes (RecyclerView.SCROLL_STATE_*) and each scroll with the
 * first and last visible positions, the visible and total item counts and the vertical delta.
 */
interface ListScrollListener {
    fun onScrollState(newState: Int) {}

    fun onScrolled(first: Int, second: Int, third: Int, fourth: Int, dy: Int) {}
}
