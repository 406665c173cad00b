package xsna

/**
 * Told by the folders pager how its opening goes, for the performance measurement.
 */
interface FoldersPerformanceCallback {
    fun onFoldersLoaded(count: Int)
}
