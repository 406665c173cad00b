package com.vk.media.player.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View

/**
 * Zooms [target] (a video's surface or still) from its picture fitted by [fromType] in [from] to
 * the picture fitted by [toType] in [to]; [clip], when given, bounds what is drawn meanwhile, and
 * [backwards] plays it from the end. At the end the view is back at its own scale, for its new
 * scale type to take over.
 */
class VideoResizeAnimator(
    from: Rect,
    clip: Rect?,
    fromType: VideoResizer.VideoFitType,
    to: Rect,
    toType: VideoResizer.VideoFitType,
    backwards: Boolean,
    target: View,
) : ValueAnimator() {

    init {
        val (contentWidth, contentHeight) = when (target) {
            is VideoTextureView -> target.contentWidth to target.contentHeight
            is PreviewImageView -> target.contentWidth to target.contentHeight
            else -> target.width to target.height
        }
        val start = VideoResizer.scale(fromType, from.width(), from.height(), contentWidth, contentHeight)
        val end = VideoResizer.scale(toType, to.width(), to.height(), contentWidth, contentHeight)
        val zoom = if (start > 0f && end > 0f) end / start else 1f
        if (backwards) setFloatValues(zoom, 1f) else setFloatValues(1f, zoom)
        addUpdateListener {
            val value = it.animatedValue as Float
            target.scaleX = value
            target.scaleY = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                clip?.let { target.clipBounds = Rect(it) }
            }

            override fun onAnimationEnd(animation: Animator) {
                target.scaleX = 1f
                target.scaleY = 1f
                target.clipBounds = null
            }
        })
    }
}
