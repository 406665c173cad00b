package xsna

import com.vk.mediastore.MediaStoreEntry

object MediaStoreEntryUtils {
    @JvmStatic
    fun isVideo(entry: MediaStoreEntry): Boolean = entry.isVideo

    /**
     * An entry is excluded from pickers when its file was found corrupted.
     */
    @JvmStatic
    fun isExcluded(entry: MediaStoreEntry): Boolean? = entry.isCorrupted
}
