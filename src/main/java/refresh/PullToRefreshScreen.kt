package refresh

/** A screen whose content its host refreshes with a pull. */
interface PullToRefreshScreen {
    fun onPullRefresh()

    /** The host's pull refresh started (true) or ended. */
    fun setRefreshing(active: Boolean)
}
