/*
 * Sizes a Fresco image view from the known image dimensions. When wrapping content, a shared
 * measurer fits the image into the offered width. The height is then capped by the offered height
 * and maxHeight, and the width shrinks in proportion. Each setter stores only a changed value and
 * requests layout, so onMeasure reruns with it.
 */
package com.vk.newsfeed.impl.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.vk.core.utils.ImageViewMeasurer
import com.vk.newsfeed.FrescoImageView
import kotlin.math.max
import shared.MeasureSpecs

class FixedSizeFrescoImageView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : FrescoImageView(context, set, defStyleAttr) {

    private var imageWidth = 0
    private var imageHeight = 0
    private var horizontal = false
    private val bounds = Rect()
    private var wrapContent = true
    private var maxHeight = Int.MAX_VALUE

    private var heightMode = ImageViewMeasurer.HeightMode.DOUBLE_WIDTH

    private fun Rect.aspectRatio(): Float = width() / height().toFloat()

    fun setImageSize(width: Int, height: Int) {
        var modified = false
        if (imageWidth != width) {
            imageWidth = width
            modified = true
        }
        if (imageHeight != height) {
            imageHeight = height
            modified = true
        }
        if (modified) {
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = View.MeasureSpec.getMode(widthMeasureSpec)
        var measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // With either image dimension zero, the offered spec sizes pass through unchanged.
        if (wrapContent && imageWidth != 0 && imageHeight != 0) {
            ImageViewMeasurer.instance.measure(measuredWidth, imageWidth, imageHeight, horizontal, heightMode, bounds)
            // Bounds that fit, or an unconstrained width, are used as they are. Otherwise the
            // offered width is kept and the height follows the bounds' ratio, e.g. 1000x500 bounds
            // at width 600 give height 300.
            if (modeWidth == View.MeasureSpec.UNSPECIFIED || bounds.width() <= measuredWidth) {
                measuredWidth = bounds.width()
                measuredHeight = bounds.height()
            } else {
                measuredHeight = (measuredWidth / bounds.aspectRatio()).toInt()
            }
        }

        // A zero height size, as an unspecified spec usually gives, leaves maxHeight as the only
        // limit.
        val limit = if (heightSize == 0) maxHeight else heightSize.coerceAtMost(maxHeight)
        // Scale the width down proportionally when the height exceeds the limit
        if (measuredHeight > limit) {
            // E.g. 800x1200 against a limit of 600 becomes 400x600; multiplying first keeps
            // integer precision.
            measuredWidth = measuredWidth * limit / measuredHeight
            measuredHeight = limit
        }

        measuredWidth = max(suggestedMinimumWidth, measuredWidth)
        measuredHeight = max(suggestedMinimumHeight, measuredHeight)

        val measurer = MeasureSpecs
        super.onMeasure(
            measurer.exactly(measuredWidth),
            if (measuredHeight == 0) measurer.unspecified() else measurer.exactly(measuredHeight),
        )
    }

    fun setHeightMode(mode: ImageViewMeasurer.HeightMode) {
        if (heightMode != mode) {
            heightMode = mode
            requestLayout()
            // Redraws as well as relayouts, unlike the other setters.
            invalidate()
        }
    }

    fun setHorizontal(value: Boolean) {
        if (horizontal != value) {
            horizontal = value
            requestLayout()
        }
    }

    fun setMaxHeight(value: Int) {
        if (value != maxHeight) {
            maxHeight = value
            requestLayout()
        }
    }

    fun setWrapContent(value: Boolean) {
        if (wrapContent != value) {
            wrapContent = value
            requestLayout()
        }
    }
}
