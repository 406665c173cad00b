package com.vk.im.ui.components.dialog_pinned_msg

import android.content.Context
import com.vk.api.users.UsersGet
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.ui.R

/**
 * The pinned message of the dialog, above the chat: it follows the dialog's pinned message and
 * tells its listener when it appears, changes or goes; the author of a message whose author it
 * doesn't know is loaded (users.get) into [profiles], and the listener told again.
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
        if (new != null && new.from > 0 && profiles.profiles.getName(new.from) == null) {
            UsersGet(new.from).toUiObservable().subscribe({ user ->
                profiles.profiles.add(ProfilesSimpleInfo.Profile(new.from, user.fullName, user.photo.orEmpty()))
                pinnedMsg?.let { listener?.updatePinnedInfo(it, profiles) }
            }, {})
        }
    }

    fun clear() {
        if (pinnedMsg != null) {
            pinnedMsg = null
            listener?.hidePinned()
        }
    }
}
