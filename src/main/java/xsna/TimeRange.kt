package xsna

/** A span of a video's playback time, in milliseconds, both ends included. */
data class TimeRange(val start: Long, val end: Long) {
    companion object {
        /** The range that holds no moment: what it guards never shows. */
        fun unset(): TimeRange = TimeRange(-1, -1)
    }
}
