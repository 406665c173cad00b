/*
 * Each class is an AvatarView that also implements one of the message avatar interfaces. Interface
 * calls forward to AvatarView's bind methods, and getView returns the view itself, so code holding
 * only the interface can add it to a layout and bind it.
 */
package xsna

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView

/*
 * The message avatars as the avatar view itself, sized by the layout they are placed in (the
 * frames of com.vk.im.ui.views.avatars.messages hold one of a fixed size instead).
 */

class ForwardAvatarViewImpl(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AvatarView(context, attrs, defStyleAttr), ForwardAvatarView {
    override fun setAvatar(value: AvatarModel) = bindAvatar(value)

    override fun getView(): View = this
}

class MentionAvatarViewImpl(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AvatarView(context, attrs, defStyleAttr), MentionAvatarView {
    override fun setAvatar(value: AvatarModel) = bindAvatar(value)

    override fun getView(): View = this
}

class MessageAvatarViewImpl(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AvatarView(context, attrs, defStyleAttr), MessageAvatarView {
    /**
     * Forwards to AvatarView's own clearAvatar so that the inherited behaviour serves as the
     * interface method.
     */
    override fun clearAvatar() = super.clearAvatar()

    override fun setAvatar(value: AvatarModel) = bindAvatar(value)

    override fun getView(): View = this
}

class MsgSearchAvatarViewImpl(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AvatarView(context, attrs, defStyleAttr), MsgSearchAvatarView {
    override fun setAvatar(value: AvatarModel) = bindAvatar(value)

    /**
     * The profiles info is passed through unchanged to AvatarView.bindDialog.
     */
    override fun setDialog(dialog: Dialog, info: ProfilesSimpleInfo) = bindDialog(dialog, info)

    override fun getView(): View = this
}
