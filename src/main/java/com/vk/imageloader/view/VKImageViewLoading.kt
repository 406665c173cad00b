package com.vk.imageloader.view

import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.facebook.drawee.generic.RoundingParams
import java.net.URL
import java.util.WeakHashMap

/*
 * Loading a picture by its url into a VKImageView: the placeholder shows until the picture
 * arrives, the empty placeholder when there is no url or the picture can't be had.
 */

private val emptyPlaceholders = WeakHashMap<VKImageView, Drawable?>()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun VKImageView.setPlaceholderImage(placeholder: Drawable?) {
    if (drawable == null) setImageDrawable(placeholder)
}

fun VKImageView.setEmptyImagePlaceholder(placeholder: Drawable?) {
    emptyPlaceholders[this] = placeholder
}

fun VKImageView.load(url: String?) {
    tag = url
    if (url.isNullOrEmpty()) {
        setImageDrawable(emptyPlaceholders[this])
        return
    }
    Thread {
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        mainHandler.post {
            // A later load() of another url wins.
            if (tag == url) {
                if (bitmap != null) setImageBitmap(bitmap) else setImageDrawable(emptyPlaceholders[this])
                if (bitmap != null) imageLoadCallback?.onSuccess(url, bitmap.width, bitmap.height) else imageLoadCallback?.onError(url, null)
            }
        }
    }.start()
}

/** Drops the picture (and a load still under way): the view shows nothing. */
fun VKImageView.clear() {
    tag = null
    setImageDrawable(null)
}

/** How the picture sits in the view: its focus point and its rounded corners. */
val VKImageView.hierarchy: VKImageHierarchy
    get() = VKImageHierarchy(this)

class VKImageHierarchy(private val view: VKImageView) {
    /** A focus at the top keeps the picture's top in view. */
    fun setActualImageFocusPoint(point: PointF) {
        view.scaleType = if (point.y <= 0f) ImageView.ScaleType.FIT_START else ImageView.ScaleType.CENTER_CROP
    }

    fun setRoundingParams(params: RoundingParams?) {
        // A circle is cut to the view's oval; otherwise the corners take the first radius.
        val circle = params?.roundAsCircle ?: false
        val radius = params?.cornersRadii?.firstOrNull() ?: 0f
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                if (circle) {
                    outline.setOval(0, 0, v.width, v.height)
                } else {
                    outline.setRoundRect(0, 0, v.width, v.height, radius)
                }
            }
        }
        view.clipToOutline = circle || radius > 0f
    }
}

/** The picture shown until one is loaded, and when there is none to load. */
var VKImageView.placeholderImage: Drawable?
    @JvmName("getPlaceholderDrawable") get() = emptyPlaceholders[this]
    @JvmName("setPlaceholderDrawable") set(value) {
        setEmptyImagePlaceholder(value)
        setPlaceholderImage(value)
    }
