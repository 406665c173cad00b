/*
 * Hosts one AvatarView, sized square by the forward avatar dimension and centered, and returns the
 * frame itself as the view callers attach. The child is built during construction, so setAvatar
 * can bind a model straight away.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.ui.views.avatars.AvatarView
import xsna.AvatarModel
import com.vk.im.ui.R
import xsna.ForwardAvatarView
import xsna.ViewUtils

class ForwardAvatarFrame(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), ForwardAvatarView {
    /**
     * Runs after FrameLayout's constructor and adds the only child; width and height both take the
     * same pixel dimension.
     */
    val avatar = AvatarView(context).also { avatar ->
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.forward_avatar_size)
        avatar.layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
        ViewUtils.setLayoutGravity(avatar, Gravity.CENTER)
        addView(avatar)
    }

    override fun getView(): ForwardAvatarFrame = this

    override fun setAvatar(value: AvatarModel) {
        avatar.bindAvatar(value)
    }
}
