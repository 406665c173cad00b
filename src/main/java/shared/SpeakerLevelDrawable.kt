/*
 * Callers set the colours and the animation length, then call setLevel. setLevel either stores the
 * level at once or animates shownLevel toward it, calling invalidateSelf on each step. draw reads
 * shownLevel to size the halo, then centres the icon on top of it.
 */
package shared

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.vk.im.R

/**
 * The loudspeaker button's picture: the speaker icon over a round halo whose size shows the sound
 * level (0 to 1); a negative level shows no halo.
 */
class SpeakerLevelDrawable(context: Context) : Drawable() {
    /**
     * mutate() lets the colour filter change this copy of the icon only, not other drawables
     * loaded from the same resource.
     */
    private val icon: Drawable = checkNotNull(ContextCompat.getDrawable(context, R.drawable.ic_voip_speaker)).mutate()
    private val levelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animationDuration = 0L
    private var animator: ValueAnimator? = null
    /**
     * The value -1 means no level has been shown yet, so the first setLevel call always jumps
     * straight to its value.
     */
    private var shownLevel = -1f

    fun setIconColor(color: Int) {
        icon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        invalidateSelf()
    }

    fun setLevelColor(color: Int) {
        levelPaint.color = color
        invalidateSelf()
    }

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setLevel(level: Float, animate: Boolean = false) {
        animator?.cancel()
        // The level jumps instead of animating when animation is off, when nothing has been shown
        // yet, or when the halo is being hidden.
        if (!animate || shownLevel < 0f || level < 0f) {
            shownLevel = level
            invalidateSelf()
            return
        }
        // The animation starts from the value shown now, which after the cancel above may be
        // partway through an earlier animation. The duration is 0 unless setAnimationDuration was
        // called.
        animator = ValueAnimator.ofFloat(shownLevel, level).apply {
            duration = animationDuration
            addUpdateListener {
                shownLevel = it.animatedValue as Float
                invalidateSelf()
            }
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (shownLevel > 0f) {
            // The radius is half the shorter side times the level, with the level capped at 1. For
            // example, 48×40 bounds at level 0.5 give 40 / 2 × 0.5 = 10.
            val radius = b.width().coerceAtMost(b.height()) / 2f * shownLevel.coerceAtMost(1f)
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, levelPaint)
        }
        // The icon keeps its intrinsic size, shrunk to the bounds if needed. It is centred using
        // integer halves.
        val w = icon.intrinsicWidth.coerceAtMost(b.width())
        val h = icon.intrinsicHeight.coerceAtMost(b.height())
        val left = b.centerX() - w / 2
        val top = b.centerY() - h / 2
        icon.setBounds(left, top, left + w, top + h)
        icon.draw(canvas)
    }

    override fun getIntrinsicWidth(): Int = icon.intrinsicWidth

    override fun getIntrinsicHeight(): Int = icon.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        icon.alpha = alpha
        levelPaint.alpha = alpha
    }

    /**
     * Only the icon takes this filter, so it replaces the filter set by setIconColor; the halo
     * keeps its own colour.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
