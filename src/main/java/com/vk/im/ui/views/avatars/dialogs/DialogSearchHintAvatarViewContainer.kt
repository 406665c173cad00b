package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import common.DelegatingViewContainer
import common.DialogSearchHintAvatar
import common.DialogSearchHintAvatarLayout

/**
 * Implements DialogSearchHintAvatar by forwarding bindDialog and getView to the delegate provided
 * by DelegatingViewContainer. That delegate is either a DialogSearchHintAvatarLayout or a
 * DialogSearchHintAvatarFrame, and both are created from this container's constructor arguments.
 * Callers hold only the container, so the implementation behind it can vary without any change on
 * their side.
 */
class DialogSearchHintAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<DialogSearchHintAvatar>(context, attrs, defStyleAttr), DialogSearchHintAvatar {
    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        delegate.bindDialog(dialog, info)
    }

    /**
     * The view reported is the delegate's, not necessarily this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    /**
     * Factory for the layout-based implementation, given the same attrs and style as the
     * container.
     */
    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSearchHintAvatar {
        return DialogSearchHintAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSearchHintAvatar {
        return DialogSearchHintAvatarFrame(context, attrs, defStyleAttr)
    }
}
