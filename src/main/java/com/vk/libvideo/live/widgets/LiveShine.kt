/*
 * A fixed-size frame draws a background shape and sweeps an oversized glare view across it,
 * clipped to a rounded rectangle. Construction reads sizes, radius, inset and background from
 * styled attributes and adds the background child first, then the glare child, so the glare draws
 * on top. onSizeChanged rebuilds the clip path that dispatchDraw applies before drawing children.
 * The sweep does not start by itself; startAnimation must be called.
 */
package com.vk.libvideo.live.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.vk.core.util.Screen
import androidx.core.content.ContextCompat
import com.vk.libvideo.R
import com.vk.extensions.setMargins
import shared.getDrawableOrDefault

class LiveShine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    private val backgroundView = View(context)
    private val shineView = View(context)

    /**
     * Stays empty until the first size change; while it is empty, dispatchDraw draws the children
     * unclipped.
     */
    private val clipPath = Path()

    private val shineWidth: Int
    private val shineHeight: Int
    private val cornerRadius: Float
    private val inset: Float

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LiveShine, defStyleAttr, defStyleRes)
        shineWidth = array.getDimensionPixelSize(R.styleable.LiveShine_shineWidth, Screen.dp(32f))
        shineHeight = array.getDimensionPixelSize(R.styleable.LiveShine_shineHeight, Screen.dp(20f))

        cornerRadius = array.getDimensionPixelSize(R.styleable.LiveShine_cornerRadius, Screen.dp(7f)).toFloat()
        inset = array.getDimensionPixelSize(R.styleable.LiveShine_inset, 0).toFloat()

        val backgroundPadding = array.getDimensionPixelSize(R.styleable.LiveShine_backgroundPadding, 0)
        backgroundView.apply {
            background = array.getDrawableOrDefault(R.styleable.LiveShine_background) {
                ContextCompat.getDrawable(context, R.drawable.live_shine_background)
            }
        }
        array.recycle()
        // The background is shrunk by backgroundPadding on each side and then offset by the same
        // margins, e.g. 64x40 px with padding 4 gives a 56x32 child at (4,4).
        addView(backgroundView, LayoutParams(shineWidth - backgroundPadding * 2, shineHeight - backgroundPadding * 2))
        backgroundView.setMargins(backgroundPadding, backgroundPadding, backgroundPadding, backgroundPadding)

        shineView.apply {
            // The glare is twice the shine size and centred, so it overhangs the frame and only
            // the part inside the clip path shows.
            layoutParams = LayoutParams(shineWidth * 2, shineHeight * 2).apply {
                gravity = Gravity.CENTER
            }
            setBackgroundResource(R.drawable.live_shine_glare)
        }
        addView(shineView)
    }

    // Stays at 0 for the first half of the cycle, then runs linearly to 1 over the second half.
    private fun secondHalfRamp(x: Float): Float = when (x) {
        in 0f..0.5f -> 0f
        else        -> (x - 0.5f) * 2f
    }

    fun startAnimation() {
        // The sweep runs from -2*shineWidth to +2*shineWidth, e.g. -128 to 128 px for a 64 px
        // shine, so the glare starts and ends fully outside.
        val width = shineWidth.toFloat() * 2
        val animator = ObjectAnimator.ofFloat(shineView, "translationX", -width, width).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            // With this ramp, each 2000 ms cycle holds the glare at its start for 1000 ms and then
            // moves it across in the remaining 1000 ms. Each call builds and starts a new
            // animator.
            interpolator = Interpolator(::secondHalfRamp)
        }
        animator.start()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (clipPath.isEmpty.not()) {
            canvas.clipPath(clipPath)
        }
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            clipPath.apply {
                reset()
                // The rounded rectangle is pulled in by inset on all four sides, e.g. w=64,
                // inset=2 spans x 2..62.
                addRoundRect(inset, inset, w - inset, h - inset, cornerRadius, cornerRadius, Path.Direction.CW)
            }
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }
}
