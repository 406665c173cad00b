package com.vk.archive.impl.channels

/**
 * What the archived channels feature asks its host screen to do.
 */
sealed class ArchiveChannelsAction {
    data class OpenChannel(val channelId: Long) : ArchiveChannelsAction()
}
