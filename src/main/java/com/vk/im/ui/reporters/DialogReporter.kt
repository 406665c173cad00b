package com.vk.im.ui.reporters

import com.vk.log.L

/**
 * Reports the openings of the chat screen to the app log: which dialog, and from where.
 */
object DialogReporter {
    fun onDialogOpened(dialogId: Int, entryPoint: String) {
        L.i("DialogReporter", "im_dialog_open dialog_id=$dialogId entry_point=$entryPoint")
    }
}
