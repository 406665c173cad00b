package com.vk.video.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable

/**
 * The dimmed half of the player behind a fast seek: an oval that covers the left side (backward)
 * or the right side (forward) and fades in from the touch point over the animation duration. A
 * seek from the seek bar dims the side without the touch ripple.
 */
class SeekBackgroundDrawable(@Suppress("UNUSED_PARAMETER") context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33000000 }
    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1AFFFFFF }
    private var duration = 50L
    private var backward = false
    private var visible = false
    private var pivot: PointF? = null
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    fun setAnimationDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun show(pivot: PointF?, backward: Boolean, seek: Boolean) {
        // A change of side restarts the fade; repeats on the same side keep the shown state.
        val restart = !visible || this.backward != backward
        this.backward = backward
        this.pivot = if (seek) null else pivot
        visible = true
        if (restart) {
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = this@SeekBackgroundDrawable.duration
                addUpdateListener {
                    fraction = it.animatedValue as Float
                    invalidateSelf()
                }
                start()
            }
        }
        invalidateSelf()
    }

    fun hide() {
        animator?.cancel()
        animator = null
        visible = false
        fraction = 0f
        pivot = null
        invalidateSelf()
    }

    fun isShown(): Boolean = visible

    fun isBackward(): Boolean = backward

    override fun draw(canvas: Canvas) {
        if (!visible) {
            return
        }
        val b = bounds
        val width = b.width().toFloat()
        val height = b.height().toFloat()
        val alpha = (255 * fraction).toInt()
        paint.alpha = (0x33 * fraction).toInt()
        // The oval reaches a little past the screen edge, so only its inner curve shows.
        val left = if (backward) b.left - width * 0.15f else b.left + width * 0.6f
        val right = if (backward) b.left + width * 0.4f else b.right + width * 0.15f
        canvas.drawOval(left, b.top - height * 0.1f, right, b.bottom + height * 0.1f, paint)
        pivot?.let {
            ripplePaint.alpha = alpha / 10
            canvas.drawCircle(it.x, it.y, height / 3f * fraction, ripplePaint)
        }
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
