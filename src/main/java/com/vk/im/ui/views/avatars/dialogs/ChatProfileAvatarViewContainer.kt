/*
 * Implements ChatProfileAvatar as a thin forwarder: clear, bindImage and getView all go to the
 * delegate that DelegatingViewContainer keeps. The delegate is built either as a
 * ChatProfileAvatarLayout or as a ChatProfileAvatarFrame, using this container's constructor
 * arguments, so callers never depend on which one is in use.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.vk.im.engine.models.ImageList
import com.vk.profile.avatar.api.border.AvatarBorderType
import common.ChatProfileAvatar
import common.ChatProfileAvatarLayout
import common.DelegatingViewContainer

class ChatProfileAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<ChatProfileAvatar>(context, attrs, defStyleAttr), ChatProfileAvatar {
    override fun clear() {
        delegate.clear()
    }

    /**
     * The view returned comes from the delegate, so it is not necessarily this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun bindImage(list: ImageList?, drawable: Drawable?, type: AvatarBorderType?) {
        // All three arguments, nullable ones included, are handed over unchanged.
        delegate.bindImage(list, drawable, type)
    }

    /**
     * Factory for the layout-based implementation, given the container's own attrs and style.
     */
    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ChatProfileAvatar {
        return ChatProfileAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ChatProfileAvatar {
        return ChatProfileAvatarFrame(context, attrs, defStyleAttr)
    }
}
