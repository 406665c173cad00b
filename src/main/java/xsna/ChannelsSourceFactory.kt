package xsna

import com.vk.channels.api.ChannelFilter

/**
 * Makes the channels list for a filter; [config] is for the first page, [config2] for the pages
 * after it.
 */
interface ChannelsSourceFactory {
    fun create(filter: ChannelFilter, config: ChannelsSourceConfig, config2: ChannelsSourceConfig): ChannelsSource
}
