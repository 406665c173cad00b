package xsna

/** Whether the clips feed is building its items from the cached videos: from a load's start until it fails. */
object CacheManager {
    @Volatile
    var isLoading = false
        private set

    fun onLoadStarted() {
        isLoading = true
    }

    fun onLoadFailed() {
        isLoading = false
    }
}
