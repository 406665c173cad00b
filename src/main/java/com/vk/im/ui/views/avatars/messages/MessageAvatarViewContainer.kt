/*
 * Presents a message-avatar view whose bind, clear and view lookups all pass to delegate, held by
 * the base container. The factories forward the container's constructor arguments and return
 * either a MessageAvatarViewImpl or a MessageAvatarFrame. Clearing and binding reach the delegate
 * in the order the caller makes them.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import xsna.AvatarModel
import xsna.BaseAvatarViewContainer
import xsna.MessageAvatarView
import xsna.MessageAvatarViewImpl

class MessageAvatarViewContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAvatarViewContainer<MessageAvatarView>(context, attrs, defStyleAttr), MessageAvatarView {
    /**
     * Provides the (Context, AttributeSet) constructor that layout inflation needs, because the
     * defaults above make no Java overloads.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun clearAvatar() {
        delegate.clearAvatar()
    }

    override fun setAvatar(value: AvatarModel) {
        delegate.setAvatar(value)
    }

    /**
     * Hands back the delegate's view, which may differ from this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MessageAvatarView {
        return MessageAvatarViewImpl(context, attrs, defStyleAttr)
    }

    override fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MessageAvatarView {
        return MessageAvatarFrame(context, attrs, defStyleAttr)
    }
}
