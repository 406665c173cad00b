package com.vk.friends.avatar

import android.graphics.drawable.Drawable
import android.view.View
import com.vk.avatar.api.border.AvatarBorderState
import com.vk.avatar.api.border.AvatarBorderType
import xsna.AvatarBorderParams
import xsna.VkImageUiSource

/** A friend's avatar: a round picture of a given size, with the story ring of its [AvatarBorderState]. */
interface FriendAvatarView {
    fun loadAvatar(url: String?, borderType: AvatarBorderType?, clip: AvatarBorderState?, placeholder: Drawable? = null)

    fun bindAvatar(avatar: VkImageUiSource?)

    var roundAvatarSize: Int

    var borderParams: AvatarBorderParams?

    val view: View
}
