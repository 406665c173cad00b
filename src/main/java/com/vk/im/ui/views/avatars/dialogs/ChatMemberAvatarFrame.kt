/*
 * Puts one AvatarView, sized square from chat_member_avatar_size and centered, inside a
 * FrameLayout so the frame can serve as a ChatMemberAvatar. bind passes the data straight to that
 * avatar, and getView returns the frame itself.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.ui.views.avatars.AvatarView
import common.AvatarData
import common.ChatMemberAvatar
import com.vk.im.ui.R
import xsna.ViewUtils

class ChatMemberAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), ChatMemberAvatar {
    /**
     * This is built from the frame's own context and becomes the frame's only child during init.
     */
    val avatarView = AvatarView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.chat_member_avatar_size)
        // The size is read in pixels once, at construction. The avatar keeps that fixed width and
        // height whatever size the frame is given.
        avatarView.layoutParams = LayoutParams(size, size)
        ViewUtils.setLayoutGravity(avatarView, Gravity.CENTER)
        addView(avatarView)
    }

    override fun bind(data: AvatarData) {
        avatarView.bind(data)
    }

    override fun getView(): ChatMemberAvatarFrame {
        return this
    }
}
