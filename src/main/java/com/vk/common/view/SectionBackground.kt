package com.vk.common.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The background of a tip: a rounded section with an arrow on its top or bottom edge. The arrow
 * stands at the horizontal centre moved by [offset], so a tip shifted to stay on screen still
 * points at its anchor.
 */
class SectionBackground(
    color: Int,
    private val cornerRadius: Float,
    private val arrowSize: Float,
    private val arrowAtTop: Boolean
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()
    private val arrow = Path()

    var offset: Int = 0
        private set

    fun setOffset(offset: Int) {
        if (this.offset != offset) {
            this.offset = offset
            invalidateSelf()
        }
    }

    /** The x of the arrow's tip inside the bounds. */
    fun arrowX(): Float = bounds.exactCenterX() + offset

    override fun draw(canvas: Canvas) {
        val b = bounds
        rect.set(b.left.toFloat(), b.top + if (arrowAtTop) arrowSize else 0f, b.right.toFloat(), b.bottom - if (arrowAtTop) 0f else arrowSize)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        val x = arrowX()
        arrow.reset()
        if (arrowAtTop) {
            arrow.moveTo(x - arrowSize, rect.top)
            arrow.lineTo(x, b.top.toFloat())
            arrow.lineTo(x + arrowSize, rect.top)
        } else {
            arrow.moveTo(x - arrowSize, rect.bottom)
            arrow.lineTo(x, b.bottom.toFloat())
            arrow.lineTo(x + arrowSize, rect.bottom)
        }
        arrow.close()
        canvas.drawPath(arrow, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
