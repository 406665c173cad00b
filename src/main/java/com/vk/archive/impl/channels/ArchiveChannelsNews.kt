package com.vk.archive.impl.channels

/**
 * What the archived channels feature tells its screen once.
 */
sealed class ArchiveChannelsNews {
    /** The first load settled: the screen can show its empty state if nothing came. */
    object ShowEmpty : ArchiveChannelsNews()
    data class ChannelSelected(val channelId: Long) : ArchiveChannelsNews()
    data class ChannelDeselected(val channelId: Long) : ArchiveChannelsNews()
}
