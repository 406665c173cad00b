/*
 * Wraps a single AvatarView in a FrameLayout so the frame can act as a ContactAvatar. The avatar
 * is sized square from contact_avatar_size and centered. bind forwards its data to the avatar, and
 * getView returns the frame.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.ui.views.avatars.AvatarView
import common.AvatarData
import common.ContactAvatar
import com.vk.im.ui.R
import xsna.ViewUtils

class ContactAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), ContactAvatar {
    val avatarView = AvatarView(context)

    init {
        // The size is resolved in pixels from the dimension resource once, when the frame is
        // constructed.
        val size = context.resources.getDimensionPixelSize(R.dimen.contact_avatar_size)
        avatarView.layoutParams = LayoutParams(size, size)
        ViewUtils.setLayoutGravity(avatarView, Gravity.CENTER)
        addView(avatarView)
    }

    override fun bind(data: AvatarData) {
        avatarView.bind(data)
    }

    override fun getView(): ContactAvatarFrame {
        return this
    }
}
