package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView
import common.DialogSearchHintAvatar
import com.vk.im.ui.R
import xsna.ViewUtils

/**
 * Wraps one AvatarView in a FrameLayout to implement DialogSearchHintAvatar. The avatar is sized
 * square from dialog_search_hint_avatar_size and centered. bindDialog hands the dialog and profile
 * info to the avatar, and getView returns the frame itself.
 */
class DialogSearchHintAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), DialogSearchHintAvatar {
    val avatarView = AvatarView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.dialog_search_hint_avatar_size)
        // FrameLayout.LayoutParams is used here so that the centering gravity set on the next line
        // applies.
        avatarView.layoutParams = LayoutParams(size, size)
        ViewUtils.setLayoutGravity(avatarView, Gravity.CENTER)
        addView(avatarView)
    }

    /**
     * Either argument may be null, and both are forwarded unchanged.
     */
    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        avatarView.bindDialog(dialog, info)
    }

    override fun getView(): DialogSearchHintAvatarFrame {
        return this
    }
}
