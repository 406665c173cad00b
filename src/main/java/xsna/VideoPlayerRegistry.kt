package xsna

/** Counts the open video feeds, so inline players know a feed plays over them. */
class VideoPlayerRegistry private constructor() {
    private var openFeeds = 0

    fun onFeedOpened() {
        openFeeds++
    }

    fun onFeedClosed() {
        openFeeds = maxOf(openFeeds - 1, 0)
    }

    fun isFeedOpened(): Boolean = openFeeds > 0

    companion object {
        private val instance = VideoPlayerRegistry()

        fun get(): VideoPlayerRegistry = instance
    }
}
