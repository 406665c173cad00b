package stats

/** How long an item was on screen (ms) and its counters then. */
data class ItemViewStat(val view: Int, val likes: Int, val comments: Int, val reposts: Int)
