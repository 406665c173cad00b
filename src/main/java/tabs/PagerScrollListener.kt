package tabs

/** Told of the scroll state of the pager a screen is a page of. */
interface PagerScrollListener {
    fun onPageChanged(state: Int, position: Int)
}
