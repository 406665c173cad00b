package common

/** A screen told of its list's scroll state changes (RecyclerView.SCROLL_STATE_*). */
interface ListScrollListener {
    fun onScrollStateChanged(newState: Int, oldState: Int)
}
