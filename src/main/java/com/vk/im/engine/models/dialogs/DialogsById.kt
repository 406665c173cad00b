package com.vk.im.engine.models.dialogs

/**
 * Dialogs loaded by their ids; [get] gives null for an id that was not found.
 */
class DialogsById(private val dialogs: Map<Int, Dialog>) {
    fun get(dialogId: Int): Dialog? = dialogs[dialogId]

    fun getCached(dialogId: Long): Dialog? = dialogs[dialogId.toInt()]

    fun size(): Int = dialogs.size
}
