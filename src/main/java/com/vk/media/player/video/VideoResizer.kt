package com.vk.media.player.video

import android.graphics.Rect
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** How a video's picture is fitted into the view that shows it. */
object VideoResizer {

    enum class VideoFitType {
        /** The whole picture, with bars where the shapes differ. */
        FIT,

        /** The view filled, the picture's overflow cut off. */
        CROP,

        /** CROP when the picture's shape is close to the view's (little is cut), else FIT. */
        FIT_ONE_DIMEN_SMART
    }

    /** The largest share of the picture's side that FIT_ONE_DIMEN_SMART lets CROP cut off. */
    private const val SMART_CROP_LOSS = 0.2f

    /**
     * Puts into [out] the width and height of the part of the view that the picture of
     * [contentWidth]x[contentHeight] covers in a view of [viewWidth]x[viewHeight] fitted by
     * [fitType]; the whole view while a size is unknown.
     */
    @JvmStatic
    fun measure(out: IntArray, fitType: VideoFitType, viewWidth: Int, viewHeight: Int, contentWidth: Int, contentHeight: Int) {
        val scale = scale(fitType, viewWidth, viewHeight, contentWidth, contentHeight)
        if (scale <= 0f) {
            out[0] = viewWidth
            out[1] = viewHeight
        } else {
            out[0] = min(viewWidth, (contentWidth * scale).roundToInt())
            out[1] = min(viewHeight, (contentHeight * scale).roundToInt())
        }
    }

    /** The factor the picture is scaled by to be fitted; 0 while a size is unknown. */
    internal fun scale(fitType: VideoFitType, viewWidth: Int, viewHeight: Int, contentWidth: Int, contentHeight: Int): Float {
        if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return 0f
        }
        val scaleX = viewWidth.toFloat() / contentWidth
        val scaleY = viewHeight.toFloat() / contentHeight
        val fit = nextFitType(fitType, contentHeight.toFloat() / contentWidth, viewHeight.toFloat() / viewWidth)
        return if (fit == VideoFitType.CROP) max(scaleX, scaleY) else min(scaleX, scaleY)
    }

    /**
     * The fit a picture of shape [videoRatio] (height / width) takes in a view of shape
     * [viewRatio]: FIT_ONE_DIMEN_SMART is settled to FIT or CROP, the others stay.
     */
    @JvmStatic
    fun nextFitType(fitType: VideoFitType, videoRatio: Float, viewRatio: Float): VideoFitType {
        if (fitType != VideoFitType.FIT_ONE_DIMEN_SMART) {
            return fitType
        }
        if (videoRatio <= 0f || viewRatio <= 0f || videoRatio.isNaN() || viewRatio.isNaN()) {
            return VideoFitType.FIT
        }
        val loss = 1f - min(videoRatio, viewRatio) / max(videoRatio, viewRatio)
        return if (loss <= SMART_CROP_LOSS) VideoFitType.CROP else VideoFitType.FIT
    }

    /** Whether cropping would show the picture otherwise than fitting: both sizes known, shapes differing. */
    @JvmStatic
    fun canResize(viewHeight: Int, viewWidth: Int, videoHeight: Int, videoWidth: Int): Boolean {
        if (viewHeight <= 0 || viewWidth <= 0 || videoHeight <= 0 || videoWidth <= 0) {
            return false
        }
        return abs(videoHeight.toFloat() / videoWidth - viewHeight.toFloat() / viewWidth) > 0.01f
    }

    val instance: VideoResizer
        get() = this

    /** Scales [target] around the centre of its [content] (the video inside the card). */
    fun applyTo(target: View, content: View?) {
        if (content == null) return
        target.pivotX = content.left + content.width / 2f
        target.pivotY = content.top + content.height / 2f
    }

    /** Sizes [view] to [rect] and moves it there. */
    @JvmStatic
    fun applyBounds(rect: Rect, view: View) {
        view.layoutParams?.let {
            it.width = rect.width()
            it.height = rect.height()
            view.layoutParams = it
        }
        view.translationX = rect.left.toFloat()
        view.translationY = rect.top.toFloat()
    }

    /** Puts the bounds of [view] in its parent into [rect]. */
    @JvmStatic
    fun fillRect(rect: Rect, view: View) {
        rect.set(view.left, view.top, view.right, view.bottom)
    }
}
