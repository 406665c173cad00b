package com.vk.core.util

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Helpers over bitmaps.
 */
object BitmapUtils {
    /**
     * The bitmap's width over its height (1 for a bitmap with no height).
     */
    @JvmStatic
    fun getAspectRatio(bitmap: Bitmap): Float =
        if (bitmap.height == 0) 1f else bitmap.width.toFloat() / bitmap.height

    /** A transparent ARGB bitmap of the size (at least 1x1). */
    @JvmStatic
    fun createBitmap(width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)

    /**
     * The bitmap turned clockwise by [degrees]; the source is recycled when [recycleSource] is
     * set and a new bitmap was made.
     */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int, recycleSource: Boolean): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (recycleSource && rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    /** The bitmap scaled to [width] x [height]; the source is recycled when [recycleSource] is set. */
    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int, recycleSource: Boolean = false): Bitmap {
        if (bitmap.width == width && bitmap.height == height) return bitmap
        val scaled = Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)
        if (recycleSource && scaled !== bitmap) bitmap.recycle()
        return scaled
    }

    /** The bitmap scaled to [width] x [height], turned left to right when [mirrored]. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int, mirrored: Boolean): Bitmap {
        val matrix = Matrix().apply {
            setScale(
                (if (mirrored) -1f else 1f) * width.coerceAtLeast(1) / bitmap.width,
                height.coerceAtLeast(1).toFloat() / bitmap.height
            )
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
