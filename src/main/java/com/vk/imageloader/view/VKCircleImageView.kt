package com.vk.imageloader.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

/** The app's round image view, with an optional border of a width and colour. */
class VKCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKImageView(context, attrs, defStyleAttr) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setBorder(width: Int, color: Int) = setBorder(width.toFloat(), color)

    fun setBorder(width: Float, color: Int) {
        borderPaint.strokeWidth = width
        borderPaint.color = color
        invalidate()
    }

    /** Loads the picture at [url]; none shows the placeholder. */
    fun load(url: String?) {
        (this as VKImageView).load(url)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderPaint.strokeWidth > 0f) {
            val radius = (minOf(width, height) - borderPaint.strokeWidth) / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
        }
    }
}
