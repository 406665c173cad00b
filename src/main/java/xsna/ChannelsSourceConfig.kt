package xsna

/**
 * How a channels list loads: how many channels a page holds and whether the cache is read first.
 */
data class ChannelsSourceConfig(
    val pageSize: Int = 30,
    val useCache: Boolean = true
)
