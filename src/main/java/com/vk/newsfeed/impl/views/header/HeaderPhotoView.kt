package com.vk.newsfeed.impl.views.header

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.util.Screen
import com.vk.imageloader.view.hierarchy
import xsna.PostHeaderAvatarView
import xsna.PostHeaderAvatarViewImpl

/**
 * The post header's author picture shown as a photo, a square with rounded corners rather than the
 * circle of the default avatar; a tap on it goes to its [PhotoClickListener] as the avatar's does.
 */
class HeaderPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PostHeaderAvatarViewImpl(context, attrs, defStyleAttr) {

    init {
        image.hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(Screen.dp(8).toFloat()))
    }

    /** Hears a tap on the header's picture, with the author it shows. */
    fun interface PhotoClickListener {
        fun onPhotoClick(model: PostHeaderAvatarView.Model)
    }
}
