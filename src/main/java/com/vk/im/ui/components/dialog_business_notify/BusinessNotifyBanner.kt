package com.vk.im.ui.components.dialog_business_notify

import android.content.Context
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.WritePermission
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.utils.PeerUtils
import com.vk.im.ui.bridges.EventsStorage

/**
 * The notice in a community's dialog that the community may not write to the user: shown while
 * writing there is not allowed, until the user closes it.
 */
class BusinessNotifyBanner(private val context: Context, private val imEngine: ImEngine, private val imBridge: EventsStorage) {

    private var listener: BusinessNotifyBannerListener? = null
    private var dismissedDialogId = 0

    var isVisible: Boolean = false
        private set

    fun setListener(listener: BusinessNotifyBannerListener?) {
        this.listener = listener
    }

    fun updateDialog(dialog: DialogExt?) {
        val d = dialog?.dialog
        val visible = d != null && d.id != dismissedDialogId && PeerUtils.isGroup(d.id) &&
            d.writePermission != null && d.writePermission != WritePermission.ENABLED
        setVisible(visible)
    }

    /** The user closed the notice in the dialog [dialogId]. */
    fun dismiss(dialogId: Int) {
        dismissedDialogId = dialogId
        setVisible(false)
    }

    fun clear() = setVisible(false)

    private fun setVisible(visible: Boolean) {
        if (isVisible != visible) {
            isVisible = visible
            listener?.setBusinessNotifyVisible(visible)
        }
    }
}
