/*
 * Shows a video's still and maps the video fit type onto ImageView scale types.
 * FIT_ONE_DIMEN_SMART is settled by comparing the drawable's shape with the view's, and the result
 * is re-applied whenever the view's size or the fit type changes.
 */
package com.vk.media.player.video

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import xsna.VideoScaleTarget

/** The still of a video shown before and after it plays, fitted as the video is. */
class PreviewImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs), VideoScaleTarget {

    /**
     * Starts as FIT, which agrees with the FIT_CENTER set in init.
     */
    private var fitType = VideoResizer.VideoFitType.FIT

    override val contentScaleType: VideoResizer.VideoFitType
        get() = fitType

    val contentWidth: Int
        get() = drawable?.intrinsicWidth ?: 0

    val contentHeight: Int
        get() = drawable?.intrinsicHeight ?: 0

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun setContentScaleType(type: VideoResizer.VideoFitType) {
        fitType = type
        // Clears any zoom left on the view, such as VideoResizeAnimator sets, so the scale type
        // alone fits the picture.
        scaleX = 1f
        scaleY = 1f
        applyFit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyFit()
    }

    private fun applyFit() {
        // Ratios are height over width. With no drawable or no size yet they come out NaN or
        // infinite, which settles to FIT. E.g. a 1080x1920 still in a 1000x1800 view gives 1.778
        // against 1.8, a loss of about 0.012, so CROP.
        val fit = VideoResizer.nextFitType(fitType, contentHeight.toFloat() / contentWidth, height.toFloat() / width)
        // Only CROP maps to CENTER_CROP; every other result is shown with FIT_CENTER.
        scaleType = if (fit == VideoResizer.VideoFitType.CROP) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
    }
}
