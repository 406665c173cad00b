package com.vk.core.view.avatars

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The ring drawn around an avatar whose owner has a story: a circle of the border's colour and
 * width, inset by its padding from the view's edges.
 */
class StoryBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var borderWidth: Int = 0
        private set

    fun setBorderColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        paint.strokeWidth = width.toFloat()
        invalidate()
    }

    /** The same padding on every side. */
    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    override fun onDraw(canvas: Canvas) {
        if (borderWidth <= 0) return
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val radius = (minOf(w, h) - borderWidth) / 2f
        if (radius <= 0f) return
        canvas.drawCircle(paddingLeft + w / 2f, paddingTop + h / 2f, radius, paint)
    }
}
