package com.vk.im.ui.components.dialog_pinned_msg

import android.content.Context
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.ui.R

/**
 * The pinned message of the dialog, above the chat: it follows the dialog's pinned message and
 * tells its listener when it appears, changes or goes.
 */
class PinnedMsgBanner(private val context: Context, private val imEngine: ImEngine) {

    private var listener: PinnedMsgBannerListener? = null

    var pinnedMsg: PinnedMsg? = null
        private set
    var profiles: ProfilesInfo = ProfilesInfo()
        private set

    val isEmpty: Boolean
        get() = pinnedMsg == null

    /** The banner's height while it has a message, else null. */
    val height: Int?
        get() = if (isEmpty) null else context.resources.getDimensionPixelSize(R.dimen.vkim_banner_height)

    fun setListener(listener: PinnedMsgBannerListener?) {
        this.listener = listener
    }

    fun updateDialog(dialog: DialogExt?) {
        val old = pinnedMsg
        val new = dialog?.dialog?.pinnedMsg
        pinnedMsg = new
        if (old?.vkId != new?.vkId) {
            listener?.updatePinnedState(true, old, old != null, new, new != null)
        }
        if (new != null) {
            listener?.updatePinnedInfo(new, profiles)
        }
    }

    fun clear() {
        if (pinnedMsg != null) {
            pinnedMsg = null
            listener?.hidePinned()
        }
    }
}
