package com.vk.mediastore.system

import com.vk.mediastore.MediaStoreEntry

/**
 * A folder of the device's media (a MediaStore bucket); ALL_ID stands for every folder at once.
 */
data class AlbumEntry(
    val id: Long,
    val name: String,
    val items: List<MediaStoreEntry>,
    var scrollOffset: Int = 0
) {
    companion object {
        const val ALL_ID = 0L
    }
}
