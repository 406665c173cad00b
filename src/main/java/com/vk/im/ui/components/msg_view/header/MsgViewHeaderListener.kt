package com.vk.im.ui.components.msg_view.header

/**
 * Told by the header of a message view when the view is to close.
 */
interface MsgViewHeaderListener {
    fun onClose()
}
