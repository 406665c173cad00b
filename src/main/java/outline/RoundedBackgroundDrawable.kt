/*
 * Fills the bounds with a rectangle or oval, and adds a stroke when the stroke width is above
 * zero. Fill and stroke share one inset rect and take the same alpha and color filter.
 */
package outline

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A background of [color] or an oval of it, with a stroke around it when it has a width. */
class RoundedBackgroundDrawable(color: Int) : Drawable() {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()
    private var oval = false

    fun setOval(oval: Boolean) {
        this.oval = oval
        invalidateSelf()
    }

    fun setStrokeWidth(width: Float) {
        stroke.strokeWidth = width
        invalidateSelf()
    }

    fun setStrokeColor(color: Int) {
        stroke.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bounds. For example, width 4 and bounds 0..100 give a rect of 2..98.
        val inset = stroke.strokeWidth / 2
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        draw(canvas, fill)
        if (stroke.strokeWidth > 0) draw(canvas, stroke)
    }

    private fun draw(canvas: Canvas, paint: Paint) {
        if (oval) canvas.drawOval(rect, paint) else canvas.drawRect(rect, paint)
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
        stroke.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        stroke.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
