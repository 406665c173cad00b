/*
 * Draws an arc that grows clockwise from the top and keeps its state in value: setProgress sets
 * value and starts a linear animator toward 1 whose updates write value and invalidate, reset
 * cancels the animator and zeroes value, and draw reads value on each frame. setDuration has to
 * come before setProgress, because the animator's length is read only when it starts.
 */
package xsna

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * A ring drawn in the middle of its bounds that fills up clockwise: [setProgress] starts it from
 * the given part and runs it to the full ring over what is left of [setDuration]; [reset] empties
 * it.
 */
class ProgressRingDrawable(@Suppress("UNUSED_PARAMETER") context: Context) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()
    private var animator: ValueAnimator? = null
    private var duration = 0L
    private var ringSize = 0
    private var value = 0f

    fun getPaint(): Paint = paint

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setRingSize(size: Int) {
        ringSize = size
        invalidateSelf()
    }

    fun setRingWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
        invalidateSelf()
    }

    /** The drawn part of the ring, 0..1. */
    fun getProgress(): Float = value

    /**
     * This stays true after the animator ends, since value remains 1 until reset.
     */
    fun isInProgress(): Boolean = animator?.isRunning == true || value > 0f

    fun setProgress(progress: Float) {
        // The running animator is cancelled first, so two animators never write value at once.
        animator?.cancel()
        val from = progress.coerceIn(0f, 1f)
        value = from
        animator = ValueAnimator.ofFloat(from, 1f).apply {
            // Only the unfilled part takes time: with a duration of 2000 and a progress of 0.25,
            // the animation runs 1500 ms.
            duration = ((1f - from) * this@ProgressRingDrawable.duration).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                value = it.animatedValue as Float
                invalidateSelf()
            }
            start()
        }
        invalidateSelf()
    }

    fun reset() {
        animator?.cancel()
        animator = null
        value = 0f
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // At zero nothing is drawn, so after reset the drawable is blank.
        if (value <= 0f) return
        // A positive ringSize wins; otherwise the ring fits the smaller side of the bounds.
        val size = if (ringSize > 0) ringSize.toFloat() else minOf(bounds.width(), bounds.height()).toFloat()
        // The stroke is centred on the path, so its width is taken off the diameter to keep it
        // inside size: a size of 100 with a stroke of 10 gives a radius of 45.
        val half = (size - paint.strokeWidth) / 2f
        oval.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half, bounds.exactCenterX() + half, bounds.exactCenterY() + half)
        // The arc starts at -90 degrees, the top, and sweeps 360 times value, so 0.5 draws the
        // right half.
        canvas.drawArc(oval, -90f, 360f * value, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
