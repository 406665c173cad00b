package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.profile.avatar.api.border.AvatarBorderType
import common.DelegatingViewContainer
import common.DialogHeaderAvatar
import common.DialogHeaderAvatarLayout

/**
 * Implements DialogHeaderAvatar by passing bindDialog, updateStoryBorder and getView through to
 * the delegate that DelegatingViewContainer holds. The delegate is created either as a
 * DialogHeaderAvatarLayout or as a DialogHeaderAvatarFrame, with this container's constructor
 * arguments. Callers talk only to the container, so story border updates reach whichever
 * implementation was built.
 */
class DialogHeaderAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<DialogHeaderAvatar>(context, attrs, defStyleAttr), DialogHeaderAvatar {
    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        delegate.bindDialog(dialog, info)
    }

    /**
     * The result is the delegate's view, which need not be this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogHeaderAvatar {
        return DialogHeaderAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogHeaderAvatar {
        return DialogHeaderAvatarFrame(context, attrs, defStyleAttr)
    }

    /**
     * All three values, including a nullable border type, go to the delegate unchanged.
     */
    override fun updateStoryBorder(hasStory: Boolean, isActive: Boolean, type: AvatarBorderType?) {
        delegate.updateStoryBorder(hasStory, isActive, type)
    }
}
