package com.vk.archive.impl.channels

/**
 * One row of the archived channels screen.
 */
sealed class ArchiveChannelItem {

    /** Shown while the archive can't be used yet. */
    object Placeholder : ArchiveChannelItem()

    /** Shown while the list is empty or still loading. */
    object Empty : ArchiveChannelItem()

    data class Channel(
        val id: Long,
        val title: String,
        val photo: String,
        val subtitle: String,
        val selected: Boolean
    ) : ArchiveChannelItem()
}
