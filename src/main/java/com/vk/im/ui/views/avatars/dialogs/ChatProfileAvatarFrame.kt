/*
 * Hosts one AvatarView inside a FrameLayout to implement ChatProfileAvatar. The avatar is sized
 * square from chat_profile_avatar_size and centered. clear and bindImage act directly on that
 * avatar, and getView hands back the frame.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.engine.models.ImageList
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.profile.avatar.api.border.AvatarBorderType
import common.ChatProfileAvatar
import com.vk.im.ui.R
import xsna.ViewUtils

class ChatProfileAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), ChatProfileAvatar {
    val avatarView = AvatarView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.chat_profile_avatar_size)
        // LayoutParams here resolves to FrameLayout.LayoutParams, which carries the gravity that
        // the next line sets.
        avatarView.layoutParams = LayoutParams(size, size)
        ViewUtils.setLayoutGravity(avatarView, Gravity.CENTER)
        addView(avatarView)
    }

    override fun clear() {
        avatarView.clear()
    }

    /**
     * Only the image list and the drawable reach the avatar view, and either may be null.
     */
    override fun bindImage(list: ImageList?, drawable: Drawable?, type: AvatarBorderType?) {
        avatarView.bindImage(list, drawable)
    }

    override fun getView(): ChatProfileAvatarFrame {
        return this
    }
}
