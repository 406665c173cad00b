/*
 * Presents a mention-avatar view whose calls all go to delegate, held by the base container. The
 * factories pass along the container's constructor arguments and return either a
 * MentionAvatarViewImpl or a MentionAvatarFrame. No state is kept here beyond what the base
 * container holds.
 */
package com.vk.im.ui.views.avatars.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import xsna.AvatarModel
import xsna.BaseAvatarViewContainer
import xsna.MentionAvatarView
import xsna.MentionAvatarViewImpl

class MentionAvatarViewContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAvatarViewContainer<MentionAvatarView>(context, attrs, defStyleAttr), MentionAvatarView {
    /**
     * Gives layout inflation the two-argument constructor, since the default arguments above
     * create no Java overloads.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun setAvatar(value: AvatarModel) {
        delegate.setAvatar(value)
    }

    /**
     * Returns the delegate's view, not necessarily this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MentionAvatarView {
        return MentionAvatarViewImpl(context, attrs, defStyleAttr)
    }

    override fun createAvatarViewDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): MentionAvatarView {
        return MentionAvatarFrame(context, attrs, defStyleAttr)
    }
}
