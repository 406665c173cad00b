package com.vk.im.engine.events

/**
 * A phone contact became a user of the network: its dialog moved from [oldPeerId] to [newPeerId].
 */
class OnContactMigratedEvent(
    source: Any?,
    val oldPeerId: Int,
    val newPeerId: Int
) : Event(source) {

    constructor(oldPeerId: Int, newPeerId: Int) : this(null, oldPeerId, newPeerId)

    override fun toString(): String = "OnContactMigratedEvent(oldPeerId=$oldPeerId, newPeerId=$newPeerId)"
}
