/*
 * Dialog button listener that only dismisses its dialog, as the delete confirmation's cancel
 * button uses it.
 */
package com.vk.libvideo.live.views.actionlinkssnippet

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
