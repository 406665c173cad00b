package com.vk.core.tips

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** How a tip marks its target in the dimmed screen: the shape cut out, filled with its colour. */
object Highlight {

    sealed class Shape(val color: Int) {
        abstract fun draw(canvas: Canvas, rect: RectF, paint: Paint)
    }

    /** A circle inside the target's rect. */
    class Circle(color: Int) : Shape(color) {
        override fun draw(canvas: Canvas, rect: RectF, paint: Paint) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), minOf(rect.width(), rect.height()) / 2f, paint)
        }
    }

    /** The target's rect with rounded corners. */
    class RoundRect(val radius: Float, color: Int) : Shape(color) {
        override fun draw(canvas: Canvas, rect: RectF, paint: Paint) {
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
