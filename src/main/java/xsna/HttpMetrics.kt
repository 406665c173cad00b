package xsna

/** The timings and size of one HTTP request the player made. */
data class HttpMetrics(
    val url: String,
    val responseCode: Int,
    val bytesReceived: Long,
    val durationMs: Long
)
