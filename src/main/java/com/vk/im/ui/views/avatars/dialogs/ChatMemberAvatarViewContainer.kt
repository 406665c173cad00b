/*
 * Implements ChatMemberAvatar by forwarding every call to the delegate held by
 * DelegatingViewContainer. That delegate comes from one of two factories, which build a
 * ChatMemberAvatarLayout or a ChatMemberAvatarFrame from this container's constructor arguments.
 * Callers hold only the container, so changing which implementation is built does not affect them.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import common.AvatarData
import common.ChatMemberAvatar
import common.ChatMemberAvatarLayout
import common.DelegatingViewContainer

class ChatMemberAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<ChatMemberAvatar>(context, attrs, defStyleAttr), ChatMemberAvatar {
    override fun bind(data: AvatarData) {
        delegate.bind(data)
    }

    /**
     * Returns whatever the delegate reports as its view, not this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    /**
     * Both factories receive the same attrs and defStyleAttr this container was created with.
     */
    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ChatMemberAvatar {
        return ChatMemberAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ChatMemberAvatar {
        return ChatMemberAvatarFrame(context, attrs, defStyleAttr)
    }
}
