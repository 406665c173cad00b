package com.vk.im.ui.components.dialog_header.edit

/**
 * The user gave up editing a message from the dialog header's edit screen.
 */
interface EditListener {
    fun onEditDismissed()
}
