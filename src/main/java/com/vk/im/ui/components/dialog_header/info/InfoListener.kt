package com.vk.im.ui.components.dialog_header.info

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.dialogs.DialogExt

/**
 * The taps on the info screen of the dialog header.
 */
interface InfoListener {
    fun onCloseClick(id: Long)
    fun onMemberClick(user: Member, openAvatar: Boolean)
    fun onMemberProfileClick(user: Member)
    fun onChatSettingsClick(dialog: DialogExt)
    fun onAvatarClick(dialogId: Long)
    fun onDialogLongClick(dialog: DialogExt)
    /** Starts a call to the user [peerId], a video call when [video]. */
    fun onCallClick(peerId: Int, video: Boolean)
}
