package com.vk.im.engine.events

/**
 * A chat screen closed the dialog [dialogId] that it had opened from [entryPoint].
 */
class DialogCloseEvent(val dialogId: Int, val entryPoint: String) : Event() {
    override fun toString(): String = "DialogCloseEvent(dialogId=$dialogId, entryPoint=$entryPoint)"
}
