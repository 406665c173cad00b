/*
 * Draws a rounded rectangle in its bounds: draw fills it with fillColor and, when borderWidth is
 * above 0, strokes the same shape in borderColor, reusing one Paint for both passes.
 */
package common

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A round-cornered rectangle filled with [fillColor] and outlined [borderWidth] wide in [borderColor]. */
class RoundedBorderDrawable(
    context: Context,
    private val fillColor: Int,
    private val borderWidth: Float,
    private val borderColor: Int,
    private val radius: Float,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // A stroke straddles its path, so pulling the rect in by half the width keeps the whole
        // border inside bounds; e.g. width 4 on bounds 0..100 gives a rect from 2 to 98.
        val inset = borderWidth / 2
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        if (borderWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth
            paint.color = borderColor
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because the rounded corners leave pixels of the bounds uncovered.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
