package xsna

import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog

/** The avatar of a forwarded message's author. */
interface ForwardAvatarView {
    fun setAvatar(value: AvatarModel)

    fun getView(): View
}

/** The avatar of a mentioned person in the mentions list. */
interface MentionAvatarView {
    fun setAvatar(value: AvatarModel)

    fun getView(): View
}

/** A message sender's avatar beside the message. */
interface MessageAvatarView {
    fun clearAvatar()

    fun setAvatar(value: AvatarModel)

    fun getView(): View
}

/** A found message's avatar: its sender's, or its dialog's. */
interface MsgSearchAvatarView {
    fun setAvatar(value: AvatarModel)

    fun setDialog(dialog: Dialog, info: ProfilesSimpleInfo)

    fun getView(): View
}
