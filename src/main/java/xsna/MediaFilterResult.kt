package xsna

import com.vk.mediastore.MediaStoreEntry

/**
 * The entries that passed a media filter, with how many of them are images and how many videos.
 */
class MediaFilterResult {
    val entries = ArrayList<MediaStoreEntry>()
    var imagesCount = 0
        private set
    var videosCount = 0
        private set

    fun add(entry: MediaStoreEntry) {
        entries.add(entry)
        if (MediaStoreEntryUtils.isVideo(entry)) videosCount++ else imagesCount++
    }

    fun isEmpty(): Boolean = entries.isEmpty()
}
