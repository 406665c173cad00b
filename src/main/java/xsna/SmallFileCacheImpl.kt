package xsna

import java.io.File

/**
 * [SmallFileCache] in a folder, a file a key; when the files outgrow [maxSize] bytes the least
 * recently written leave first.
 */
class SmallFileCacheImpl(private val dir: File, private val maxSize: Long) : SmallFileCache {

    private fun fileFor(key: String) = File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length)

    @Synchronized
    override fun get(key: String): ByteArray? {
        val file = fileFor(key)
        return if (file.isFile) file.readBytes() else null
    }

    @Synchronized
    override fun put(key: String, data: ByteArray) {
        dir.mkdirs()
        fileFor(key).writeBytes(data)
        trim()
    }

    @Synchronized
    override fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }

    private fun trim() {
        val files = dir.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= maxSize) break
            total -= file.length()
            file.delete()
        }
    }
}
