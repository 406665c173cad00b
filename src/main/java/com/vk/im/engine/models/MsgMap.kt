/*
 * Indexes messages by id in insertion order; a duplicate id keeps its first position but holds the
 * later message.
 */
package com.vk.im.engine.models

import com.vk.im.engine.models.messages.Msg

/** Messages by their id. */
class MsgMap<T : Msg>(msgs: Collection<T> = emptyList()) {
    private val byId = LinkedHashMap<Int, T>()

    init {
        msgs.forEach { byId[it.id] = it }
    }

    val values: Collection<T> get() = byId.values

    operator fun contains(id: Int): Boolean = byId.containsKey(id)
}
