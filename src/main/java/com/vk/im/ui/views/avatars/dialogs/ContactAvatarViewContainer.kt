/*
 * Implements ContactAvatar by forwarding bind and getView to the delegate provided by
 * DelegatingViewContainer. The delegate is either a ContactAvatarLayout or a ContactAvatarFrame,
 * and each factory receives the same constructor arguments. Code that uses this container works
 * the same way whichever implementation is created.
 */
package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import common.AvatarData
import common.ContactAvatar
import common.ContactAvatarLayout
import common.DelegatingViewContainer

class ContactAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DelegatingViewContainer<ContactAvatar>(context, attrs, defStyleAttr), ContactAvatar {
    override fun bind(data: AvatarData) {
        delegate.bind(data)
    }

    /**
     * Reports the delegate's view rather than this container.
     */
    override fun getView(): View {
        return delegate.getView()
    }

    override fun createDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ContactAvatar {
        return ContactAvatarLayout(context, attrs, defStyleAttr)
    }

    override fun createFrameDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ContactAvatar {
        return ContactAvatarFrame(context, attrs, defStyleAttr)
    }
}
