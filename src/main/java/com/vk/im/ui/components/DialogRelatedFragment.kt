package com.vk.im.ui.components

import android.os.Bundle

/**
 * A screen that shows one dialog: it goes when that dialog goes, and can be reopened for the id
 * that the dialog moves to.
 */
interface DialogRelatedFragment {
    fun isRelatedTo(dialogId: Int): Boolean

    /**
     * The screen's arguments with the dialog's old id replaced by the new one.
     */
    fun replaceDialogArgs(oldPeerId: Int, newPeerId: Int): Bundle
}
