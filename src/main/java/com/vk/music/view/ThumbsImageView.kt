package com.vk.music.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.vk.dto.music.Thumb
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setEmptyImagePlaceholder

/** A track's cover: the size of the [Thumb] nearest the view's width, or the empty placeholder without one; an overlay may lie over it. */
class ThumbsImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {

    fun setEmptyPlaceholder(placeholder: Drawable?) {
        setEmptyImagePlaceholder(placeholder)
    }

    fun setEmptyPlaceholder(@DrawableRes placeholder: Int) {
        setEmptyImagePlaceholder(ContextCompat.getDrawable(context, placeholder))
    }

    fun setThumb(thumb: Thumb?) {
        load(thumb?.getUrl(width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels))
    }

    fun setOverlayImage(overlay: Drawable?) {
        foreground = overlay
    }
}
