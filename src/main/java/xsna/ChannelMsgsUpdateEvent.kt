package xsna

import com.vk.im.engine.events.Event

/**
 * Messages of the channel [channelId] were loaded again; [msgIds] are the ids that came back.
 */
class ChannelMsgsUpdateEvent(
    source: Any?,
    val channelId: Long,
    val msgIds: Set<Int>
) : Event(source) {

    override fun toString(): String = "ChannelMsgsUpdateEvent(channelId=$channelId, msgIds=$msgIds)"
}
