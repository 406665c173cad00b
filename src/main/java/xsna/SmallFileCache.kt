package xsna

/** Small files (previews, short media) kept by key. */
interface SmallFileCache {
    fun get(key: String): ByteArray?

    fun put(key: String, data: ByteArray)

    fun clear()
}
