package tabs

/** A page of a tabbed screen: refreshed when shown, paused when left. */
interface TabContent {
    fun refreshContent()

    fun pauseTab()

    /** Runs [callback] once the page is visible to the user. */
    fun setVisibilityCallback(callback: () -> Unit)
}
