package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import common.DelegatingViewContainer
import common.DialogSuggestionAvatar
import common.DialogSuggestionAvatarLayout

/**
 * Implements DialogSuggestionAvatar by forwarding bindSuggestion and getView to the delegate kept
 * by DelegatingViewContainer. The delegate is built either as a DialogSuggestionAvatarLayout or as
 * a DialogSuggestionAvatarFrame, from this container's constructor arguments. Whichever is
 * created, callers use only this container.
 */
class DialogSuggestionAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<DialogSuggestionAvatar>(context, attrs, defStyleAttr), DialogSuggestionAvatar {
    /**
     * The dialog and profile info reach the delegate unchanged, nulls included.
     */
    override fun bindSuggestion(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        delegate.bindSuggestion(dialog, info)
    }

    /**
     * Returns the delegate's view, which need not be this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSuggestionAvatar {
        return DialogSuggestionAvatarLayout(context, attrs, defStyleAttr)
    }

    /**
     * The frame-based factory receives the same attrs and defStyleAttr as the layout-based one.
     */
    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): DialogSuggestionAvatar {
        return DialogSuggestionAvatarFrame(context, attrs, defStyleAttr)
    }
}
