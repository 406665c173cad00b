/*
 * Draws a tip background from four drawables laid left to right across the bounds, optionally
 * clipped to a 12 dp rounded rectangle. The ends get their intrinsic widths, capped to fit, and
 * the two middle pieces split what is left. Alpha and colour filter go to every piece.
 */
package com.vk.core.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The background of a tip, laid from four pieces side by side: the left end, two middle pieces
 * that share the width left over, and the right end. The ends keep their own width.
 */
class TipDrawable(
    context: Context,
    @DrawableRes left: Int,
    @DrawableRes centerLeft: Int,
    @DrawableRes centerRight: Int,
    @DrawableRes right: Int,
) : Drawable() {

    /**
     * mutate() lets the alpha and colour filter set below change these pieces without reaching
     * other drawables loaded from the same resources; a null drawable throws at construction.
     */
    private val parts = listOf(left, centerLeft, centerRight, right).map { ContextCompat.getDrawable(context, it)!!.mutate() }
    private val cornerRadius = 12f * context.resources.displayMetrics.density
    private val clipPath = Path()
    private var clipCorners = true

    /** Whether the drawing is clipped to rounded corners. */
    fun setCornersClipEnabled(enabled: Boolean) {
        clipCorners = enabled
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The left end gets at most half the width and the right end at most what remains, and a
        // negative intrinsic width counts as 0. For width 101, left 30 and right 20, the middle is
        // 51, split as 25 and 26, with the odd pixel going to the second middle piece.
        val leftWidth = parts[0].intrinsicWidth.coerceAtLeast(0).coerceAtMost(b.width() / 2)
        val rightWidth = parts[3].intrinsicWidth.coerceAtLeast(0).coerceAtMost(b.width() - leftWidth)
        val middle = b.width() - leftWidth - rightWidth
        var x = b.left
        val widths = listOf(leftWidth, middle / 2, middle - middle / 2, rightWidth)
        // Restoring to this count undoes the corner clip, so it does not reach anything drawn on
        // the canvas after this drawable.
        val save = canvas.save()
        if (clipCorners) {
            clipPath.reset()
            clipPath.addRoundRect(RectF(b), cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(clipPath)
        }
        parts.forEachIndexed { i, part ->
            part.setBounds(x, b.top, x + widths[i], b.bottom)
            part.draw(canvas)
            x += widths[i]
        }
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {
        parts.forEach { it.alpha = alpha }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        parts.forEach { it.colorFilter = colorFilter }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
