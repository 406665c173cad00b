/*
 * Presents a forward-avatar view whose calls all pass to delegate, the object held by the base
 * container. The two factory overrides receive the container's constructor arguments and return
 * different ForwardAvatarView implementations: a ForwardAvatarViewImpl, or a ForwardAvatarFrame
 * wrapping a centered AvatarView.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import xsna.AvatarModel
import xsna.BaseAvatarViewContainer
import xsna.ForwardAvatarView
import xsna.ForwardAvatarViewImpl

class ForwardAvatarViewContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAvatarViewContainer<ForwardAvatarView>(context, attrs, defStyleAttr), ForwardAvatarView {
    /**
     * The primary constructor has defaults but no JvmOverloads, so this gives layout inflation the
     * (Context, AttributeSet) signature it calls.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun setAvatar(value: AvatarModel) {
        delegate.setAvatar(value)
    }

    /**
     * Reports the delegate's view, which need not be this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ForwardAvatarView {
        return ForwardAvatarViewImpl(context, attrs, defStyleAttr)
    }

    override fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ForwardAvatarView {
        return ForwardAvatarFrame(context, attrs, defStyleAttr)
    }
}
