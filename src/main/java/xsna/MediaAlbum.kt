package xsna

import com.vk.mediastore.MediaStoreEntry

/**
 * An album of the device's media store: its entries and how many there are.
 */
data class MediaAlbum(
    val entries: List<MediaStoreEntry>,
    val count: Int = entries.size
)
