package com.vk.im.ui.components.viewcontrollers.msg_header.pinned

/**
 * The taps on the header of a message view.
 */
interface HeaderListener {
    fun onClick()
    fun onPinClick()
    fun onUnpinClick()
    fun onMarkAsReadClick()
}
