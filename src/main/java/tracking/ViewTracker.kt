package tracking

/** Follows which items of a list are on screen and for how long. */
object ViewTracker {
    interface Listener<T> {
        /** [key] was on screen for [time] ms, with the counters it showed. */
        fun onItemViewed(key: T, time: Long, likes: Int, comments: Int, repost: Int)

        fun onItemHidden(key: T, time: Long)

        fun onTrackingCleared()
    }
}
