package xsna

/**
 * The last long poll meta the server sent (its time and the lowest pts it still keeps).
 */
object LongPollMetaHolder {

    data class Meta(val serverTime: Long, val minPts: Long)

    @Volatile
    var last: Meta? = null
        private set

    @JvmStatic
    fun update(meta: Meta?) {
        if (meta != null) {
            last = meta
        }
    }
}
