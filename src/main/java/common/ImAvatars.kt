package common

import android.graphics.drawable.Drawable
import android.view.View
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.profile.avatar.api.border.AvatarBorderType

/** A chat member's avatar in the members list. */
interface ChatMemberAvatar {
    fun bind(data: AvatarData)

    fun getView(): View
}

/** The chat profile's avatar: the chat's image, or a placeholder drawable. */
interface ChatProfileAvatar {
    fun clear()

    fun bindImage(list: ImageList?, drawable: Drawable?, type: AvatarBorderType?)

    fun getView(): View
}

/** A contact's avatar in the contacts list. */
interface ContactAvatar {
    fun bind(data: AvatarData)

    fun getView(): View
}

/** The chat header's avatar, with the ring shown while the peer has a story. */
interface DialogHeaderAvatar {
    fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?)

    fun updateStoryBorder(hasStory: Boolean, isActive: Boolean, type: AvatarBorderType?)

    fun getView(): View
}

/** A found dialog's or person's avatar in the search results. */
interface DialogSearchAvatar {
    fun bind(data: AvatarData)

    fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?)

    fun getView(): View
}

/** A dialog's avatar among the search hints. */
interface DialogSearchHintAvatar {
    fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?)

    fun getView(): View
}

/** A suggested dialog's avatar. */
interface DialogSuggestionAvatar {
    fun bindSuggestion(dialog: Dialog?, info: ProfilesSimpleInfo?)

    fun getView(): View
}
