package shared

/**
 * The next page is loaded when at most [remaining] items are left below the last one shown.
 */
class LoadMoreCondition(val remaining: Int)
