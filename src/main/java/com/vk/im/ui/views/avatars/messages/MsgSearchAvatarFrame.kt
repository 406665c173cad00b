/*
 * Hosts one AvatarView for message search, sized square by its own dimension and centered. It can
 * be filled either from an AvatarModel or from a Dialog together with ProfilesSimpleInfo. Both
 * paths bind the same child, so the call made last sets what is shown.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView
import xsna.AvatarModel
import com.vk.im.ui.R
import xsna.MsgSearchAvatarView
import xsna.ViewUtils

class MsgSearchAvatarFrame(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), MsgSearchAvatarView {
    /**
     * Created and added as the sole child during construction.
     */
    val avatar = AvatarView(context).also { avatar ->
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.msg_search_avatar_size)
        avatar.layoutParams = LayoutParams(avatarSize, avatarSize)
        ViewUtils.setLayoutGravity(avatar, Gravity.CENTER)
        addView(avatar)
    }

    override fun getView(): MsgSearchAvatarFrame = this

    override fun setAvatar(value: AvatarModel) {
        avatar.bindAvatar(value)
    }

    /**
     * Lets the AvatarView use the profile info passed alongside the dialog.
     */
    override fun setDialog(dialog: Dialog, info: ProfilesSimpleInfo) {
        avatar.bindDialog(dialog, info)
    }
}
