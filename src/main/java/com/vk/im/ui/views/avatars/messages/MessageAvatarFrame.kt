/*
 * Hosts one AvatarView sized square by the message avatar dimension, and lets callers bind a model
 * or clear it. No gravity is set, so FrameLayout places the avatar at its top-start corner.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.im.ui.views.avatars.AvatarView
import xsna.AvatarModel
import com.vk.im.ui.R
import xsna.MessageAvatarView

class MessageAvatarFrame(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), MessageAvatarView {
    /**
     * Added as the only child while the frame is built, so clearAvatar and setAvatar can run at
     * once.
     */
    val avatar = AvatarView(context).also { avatar ->
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.message_avatar_size)
        avatar.layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
        addView(avatar)
    }

    override fun clearAvatar() {
        avatar.clearAvatar()
    }

    override fun getView(): MessageAvatarFrame = this

    override fun setAvatar(value: AvatarModel) {
        avatar.bindAvatar(value)
    }
}
