/*
 * Presents a message-search avatar view whose calls all go to delegate, held by the base
 * container. The factories pass along the container's constructor arguments and return either a
 * MsgSearchAvatarViewImpl or a MsgSearchAvatarFrame. Callers can fill the avatar from a model or
 * from a dialog with profile info; both go to the delegate unchanged.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import xsna.AvatarModel
import xsna.BaseAvatarViewContainer
import xsna.MsgSearchAvatarView
import xsna.MsgSearchAvatarViewImpl

class MsgSearchAvatarViewContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAvatarViewContainer<MsgSearchAvatarView>(context, attrs, defStyleAttr), MsgSearchAvatarView {
    /**
     * Gives layout inflation its two-argument constructor, which the default arguments alone do
     * not create.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun setAvatar(value: AvatarModel) {
        delegate.setAvatar(value)
    }

    override fun setDialog(dialog: Dialog, info: ProfilesSimpleInfo) {
        // Passes the dialog and its profile info to the delegate together, unchanged.
        delegate.setDialog(dialog, info)
    }

    /**
     * Returns the delegate's view, not necessarily this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MsgSearchAvatarView {
        return MsgSearchAvatarViewImpl(context, attrs, defStyleAttr)
    }

    override fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MsgSearchAvatarView {
        return MsgSearchAvatarFrame(context, attrs, defStyleAttr)
    }
}
