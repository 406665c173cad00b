package xsna

import com.vk.archive.impl.channels.ArchiveChannelItem

/**
 * What the archived channels screen shows and which channels are picked.
 */
data class ArchiveChannelsState(
    val items: List<ArchiveChannelItem>,
    val selectedIds: Set<Long>
)
