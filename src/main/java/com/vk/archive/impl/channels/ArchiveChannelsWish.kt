package com.vk.archive.impl.channels

/**
 * What the archived channels screen asks of its feature.
 */
sealed class ArchiveChannelsWish {
    object Load : ArchiveChannelsWish()
    object Refresh : ArchiveChannelsWish()
    object Dismiss : ArchiveChannelsWish()
    data class OpenChannel(val channelId: Long) : ArchiveChannelsWish()
    data class ToggleSelection(val channelId: Long) : ArchiveChannelsWish()
    data class RemoveChannel(val channelId: Long) : ArchiveChannelsWish()
}
