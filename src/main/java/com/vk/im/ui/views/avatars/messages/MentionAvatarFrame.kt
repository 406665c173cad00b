/*
 * Hosts one AvatarView, sized square by the message avatar dimension and centered, and returns the
 * frame itself as the attachable view. The child exists once construction ends, so setAvatar can
 * bind at any later point.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.ui.views.avatars.AvatarView
import xsna.AvatarModel
import com.vk.im.ui.R
import xsna.MentionAvatarView
import xsna.ViewUtils

class MentionAvatarFrame(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), MentionAvatarView {
    /**
     * Built in the property initializer, after FrameLayout's constructor, and added as the frame's
     * only child.
     */
    val avatar = AvatarView(context).also { avatar ->
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.message_avatar_size)
        avatar.layoutParams = LayoutParams(avatarSize, avatarSize)
        ViewUtils.setLayoutGravity(avatar, Gravity.CENTER)
        addView(avatar)
    }

    override fun getView(): MentionAvatarFrame = this

    override fun setAvatar(value: AvatarModel) {
        avatar.bindAvatar(value)
    }
}
