package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import common.AvatarData
import common.DelegatingViewContainer
import common.DialogSearchAvatar
import common.DialogSearchAvatarLayout

/**
 * Implements DialogSearchAvatar by forwarding bind, bindDialog and getView to the delegate kept by
 * DelegatingViewContainer. The delegate is built either as a DialogSearchAvatarLayout or as a
 * DialogSearchAvatarFrame, from this container's constructor arguments. Both binding paths
 * therefore reach whichever implementation was chosen, without callers knowing which one it is.
 */
class DialogSearchAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<DialogSearchAvatar>(context, attrs, defStyleAttr), DialogSearchAvatar {
    override fun bind(data: AvatarData) {
        delegate.bind(data)
    }

    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        delegate.bindDialog(dialog, info)
    }

    /**
     * Returns the delegate's view rather than the container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    /**
     * Each factory receives the attrs and defStyleAttr given to this container.
     */
    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSearchAvatar {
        return DialogSearchAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSearchAvatar {
        return DialogSearchAvatarFrame(context, attrs, defStyleAttr)
    }
}
