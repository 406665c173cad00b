package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView
import common.AvatarData
import common.DialogSearchAvatar
import com.vk.im.ui.R
import xsna.ViewUtils

/**
 * Implements DialogSearchAvatar with one AvatarView inside a FrameLayout. The avatar is sized
 * square from dialog_search_avatar_size and centered. The two binding paths, bind with AvatarData
 * and bindDialog with a dialog and its profile info, both go to that same avatar view. getView
 * returns the frame.
 */
class DialogSearchAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), DialogSearchAvatar {
    val avatarView = AvatarView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.dialog_search_avatar_size)
        // The pixel size comes from the dimension resource once, when the frame is constructed.
        avatarView.layoutParams = LayoutParams(size, size)
        ViewUtils.setLayoutGravity(avatarView, Gravity.CENTER)
        addView(avatarView)
    }

    override fun bind(data: AvatarData) {
        avatarView.bind(data)
    }

    /**
     * Both nullable arguments are passed through to the avatar exactly as received.
     */
    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        avatarView.bindDialog(dialog, info)
    }

    override fun getView(): DialogSearchAvatarFrame {
        return this
    }
}
