package com.vk.im.engine.events

/**
 * A chat screen opened the dialog [dialogId]; [entryPoint] names where the user came from.
 */
class DialogOpenEvent(val dialogId: Int, val entryPoint: String) : Event() {
    override fun toString(): String = "DialogOpenEvent(dialogId=$dialogId, entryPoint=$entryPoint)"
}
