/*
 * Hosts one of two avatar view implementations behind the PostHeaderAvatarView interface and hands
 * every interface call to whichever one is currently the delegate. The container provides two
 * factories, a default one and an alternative one. Each override passes its arguments straight to
 * delegate, so callers never need to know which concrete view is in use.
 */
package com.vk.newsfeed.impl.views.header

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import xsna.DelegatingViewContainer
import xsna.PostHeaderAvatarView
import xsna.PostHeaderAvatarViewImpl

class PostHeaderAvatarViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DelegatingViewContainer<PostHeaderAvatarView>(context, attrs, defStyleAttr), PostHeaderAvatarView {

    /**
     * Gives back the delegate's own view, not the container, so layout and measuring code that
     * asks for the view reaches the active implementation.
     */
    override val view: View
        get() = delegate.view

    override fun createDefaultView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): PostHeaderAvatarView {
        return PostHeaderAvatarViewImpl(context, attrs, defStyleAttr)
    }

    override fun createAlternativeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): PostHeaderAvatarView {
        return HeaderPhotoView(context, attrs, defStyleAttr)
    }

    override fun setPlaceholder(drawable: Drawable?, type: ImageView.ScaleType?) {
        delegate.setPlaceholder(drawable, type)
    }

    override fun setEmptyImagePlaceholder(resId: Int) {
        delegate.setEmptyImagePlaceholder(resId)
    }

    override fun setPhotoClickListener(callback: HeaderPhotoView.PhotoClickListener?) {
        delegate.setPhotoClickListener(callback)
    }

    override fun bind(l: PostHeaderAvatarView.Model?) {
        delegate.bind(l)
    }
}
