package discoverfeed

/** A feed shown as a tab of the discover screen. */
interface DiscoverTabScreen {
    /** The tab was chosen again or its host refreshed: the feed loads its first page anew. */
    fun refreshContent()
}
