package xsna

import android.util.Log

/**
 * Counts the folders shown to the user, for the product's statistics.
 */
class FoldersAnalytics private constructor() : FoldersPerformanceCallback {
    @Volatile
    var lastFoldersCount: Int = -1
        private set

    override fun onFoldersLoaded(count: Int) {
        lastFoldersCount = count
        Log.d(TAG, "folders shown: $count")
    }

    companion object {
        private const val TAG = "FoldersAnalytics"
        private val INSTANCE = FoldersAnalytics()

        @JvmStatic
        fun get(): FoldersAnalytics = INSTANCE
    }
}
