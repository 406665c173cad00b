/*
 * measure reads a MeasureInput and fills a MeasureResult the caller owns, so both objects can be
 * reused across layouts. First each side's upper bound comes from its spec, then the view size
 * depends on which sides are EXACTLY, then the drawable size inside the padding comes from the
 * scale type. The paddings are copied into the result so isBackgroundHidden can compare sizes.
 */
package com.vk.im.ui.views

import android.view.View.MeasureSpec
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Measures an image view: the view's size from its parent's specs, its limits and the image (or
 * the fixed aspect ratio), and the size the image takes inside the padding for the scale type.
 */
object ImageMeasurer {

    class MeasureInput {
        var srcWidth = 0
        var srcHeight = 0
        var parentWidthSpec = 0
        var parentHeightSpec = 0
        var minWidth = 0
        var minHeight = 0
        var maxWidth = Int.MAX_VALUE
        var maxHeight = Int.MAX_VALUE
        var paddingX = 0
        var paddingY = 0
        var scale: ScaleType? = null
        /** Width over height; zero or less means the image's own ratio. */
        var ratio = -1f
    }

    class MeasureResult {
        var viewWidth = 0
        var viewHeight = 0
        var drawableWidth = 0
        var drawableHeight = 0

        /** The image covers the whole area inside the padding, so a background fill would not show. */
        fun isBackgroundHidden(): Boolean =
            drawableWidth >= viewWidth - paddingX && drawableHeight >= viewHeight - paddingY

        internal var paddingX = 0
        internal var paddingY = 0
    }

    @JvmStatic
    fun measure(input: MeasureInput, result: MeasureResult) {
        val widthMode = MeasureSpec.getMode(input.parentWidthSpec)
        val heightMode = MeasureSpec.getMode(input.parentHeightSpec)
        // EXACTLY gives the spec size even above maxWidth, AT_MOST the smaller of size and limit,
        // any other mode the limit alone.
        val maxW = bound(input.parentWidthSpec, input.maxWidth)
        val maxH = bound(input.parentHeightSpec, input.maxHeight)
        // A ratio of 0 means none is known: no fixed ratio and no image size.
        val ratio = when {
            input.ratio > 0f -> input.ratio
            input.srcWidth > 0 && input.srcHeight > 0 -> input.srcWidth / input.srcHeight.toFloat()
            else -> 0f
        }

        var width: Int
        var height: Int
        // Both sides exact: the specs win, and minimum sizes and limits are not applied.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = maxW
            height = maxH
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = maxW
            val contentW = max(0, width - input.paddingX)
            height = when {
                // Example: width exactly 300, paddingX 20, ratio 2 gives contentW 280 and height
                // 140 plus paddingY, then clamped.
                ratio > 0f -> (contentW / ratio).roundToInt() + input.paddingY
                else -> input.srcHeight + input.paddingY
            }
            height = clamp(height, input.minHeight, maxH)
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = maxH
            val contentH = max(0, height - input.paddingY)
            width = when {
                ratio > 0f -> (contentH * ratio).roundToInt() + input.paddingX
                else -> input.srcWidth + input.paddingX
            }
            width = clamp(width, input.minWidth, maxW)
        } else {
            // Wrap: the image's own size (or the largest one of the ratio), scaled down to fit.
            var contentW = if (input.srcWidth > 0) input.srcWidth else if (ratio > 0f) maxW - input.paddingX else 0
            var contentH = if (input.srcHeight > 0) input.srcHeight else if (ratio > 0f && contentW > 0) (contentW / ratio).roundToInt() else 0
            // A known width with a ratio derives the height from the ratio, overriding srcHeight.
            if (ratio > 0f && input.srcWidth > 0) {
                contentH = (contentW / ratio).roundToInt()
            }
            val availW = max(0, maxW - input.paddingX)
            val availH = max(0, maxH - input.paddingY)
            // Scales down keeping proportions, width first and then height. Example: 800x600 into
            // availW 400 gives 400x300; with availH 200 it then becomes 267x200.
            if (contentW > availW && contentW > 0) {
                contentH = (contentH * (availW / contentW.toFloat())).roundToInt()
                contentW = availW
            }
            if (contentH > availH && contentH > 0) {
                contentW = (contentW * (availH / contentH.toFloat())).roundToInt()
                contentH = availH
            }
            // Minimum sizes apply after the scaling and may break the proportions; clamp lets the
            // upper bound win over the minimum.
            width = clamp(contentW + input.paddingX, input.minWidth, maxW)
            height = clamp(contentH + input.paddingY, input.minHeight, maxH)
        }

        val contentW = max(0, width - input.paddingX)
        val contentH = max(0, height - input.paddingY)
        var drawableW = contentW
        var drawableH = contentH
        val scale = input.scale
        // Only the fitting types shrink the drawable; FIT_XY, CENTER_CROP and a null scale fill
        // the whole content area.
        if (ratio > 0f && contentW > 0 && contentH > 0 &&
            (scale == ScaleType.CENTER_INSIDE || scale == ScaleType.FIT_START || scale == ScaleType.FIT_CENTER || scale == ScaleType.FIT_END)
        ) {
            // The image keeps its ratio and fits inside the content area.
            if (contentW / contentH.toFloat() > ratio) {
                drawableW = (contentH * ratio).roundToInt()
            } else {
                drawableH = (contentW / ratio).roundToInt()
            }
            if (scale == ScaleType.CENTER_INSIDE && input.srcWidth > 0 && input.srcHeight > 0) {
                // CENTER_INSIDE never scales an image up.
                drawableW = min(drawableW, input.srcWidth)
                drawableH = min(drawableH, input.srcHeight)
            }
        }
        result.viewWidth = width
        result.viewHeight = height
        result.drawableWidth = drawableW
        result.drawableHeight = drawableH
        // Copied so isBackgroundHidden can subtract them from the view size.
        result.paddingX = input.paddingX
        result.paddingY = input.paddingY
    }

    private fun bound(spec: Int, limit: Int): Int {
        val size = MeasureSpec.getSize(spec)
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(size, limit)
            else -> limit
        }
    }

    private fun clamp(value: Int, minValue: Int, maxValue: Int): Int = min(max(value, minValue), maxValue)
}
