package com.vk.core.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.vk.core.util.Screen

/**
 * A ring that fills clockwise from the top with the drawable's level (0..10000), as a
 * ProgressBar sets it. The track is drawn in the background colour, the filled arc in the
 * foreground colour.
 */
class ProgressRingDrawable(private var animated: Boolean) : Drawable() {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var strokeScale = 1f
    private var shownLevel = 0f

    fun setColors(background: Int, foreground: Int) {
        trackPaint.color = background
        progressPaint.color = foreground
        invalidateSelf()
    }

    fun setStrokeScale(scale: Float) {
        strokeScale = scale
        invalidateSelf()
    }

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    fun setRounded(rounded: Boolean) {
        progressPaint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidateSelf()
    }

    /** Empties the ring at once. */
    fun reset() {
        shownLevel = 0f
        level = 0
        invalidateSelf()
    }

    override fun onLevelChange(level: Int): Boolean {
        val target = level.toFloat()
        // Animated rings move half way to the new level on each draw; others jump to it.
        shownLevel = if (animated) shownLevel + (target - shownLevel) / 2f else target
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        val stroke = Screen.dp(2f) * strokeScale
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        val b = getBounds()
        val size = minOf(b.width(), b.height()).toFloat()
        val left = b.exactCenterX() - size / 2f + stroke / 2f
        val top = b.exactCenterY() - size / 2f + stroke / 2f
        bounds.set(left, top, left + size - stroke, top + size - stroke)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        canvas.drawArc(bounds, -90f, 360f * shownLevel / 10000f, false, progressPaint)
        if (animated && shownLevel != level.toFloat()) {
            onLevelChange(level)
        }
    }

    override fun setAlpha(alpha: Int) {
        trackPaint.alpha = alpha
        progressPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        trackPaint.colorFilter = colorFilter
        progressPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
