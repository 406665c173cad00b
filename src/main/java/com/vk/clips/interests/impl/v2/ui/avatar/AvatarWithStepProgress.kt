/*
 * Draws a track circle with an accent-coloured arc over it, around a child image view; setProgress
 * sets the arc's length. The image is inset inside the ring. Both setters skip work when the value
 * has not changed.
 */
package com.vk.clips.interests.impl.v2.ui.avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.core.ui.themes.ThemeUtils
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * The user's avatar in a ring that fills as the user goes through the onboarding's steps.
 */
class AvatarWithStepProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val image = VKImageView(context)
    /**
     * Three density-independent pixels in screen pixels, for example 9 px at density 3.
     */
    private val ringWidth = resources.displayMetrics.density * 3
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = 0x33000000
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = ThemeUtils.resolveColor(context, com.vk.clips.interests.impl.R.attr.accent)
    }
    private val ring = RectF()
    private var progress = 0f
    private var url: String? = null

    init {
        // A FrameLayout does not call onDraw otherwise, so the ring would never appear.
        setWillNotDraw(false)
        // An inset of two ring widths on each side leaves a gap of one ring width between the
        // image and the ring.
        val inset = (ringWidth * 2).toInt()
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(inset, inset, inset, inset)
        })
    }

    /** Loads the avatar at [url]; the same address twice loads once. */
    fun setImage(url: String) {
        if (url == this.url) return
        this.url = url
        image.load(url)
    }

    fun getImageUrl(): String? = url

    /** The ring's filled part, 0 to 1. */
    fun setProgress(progress: Float) {
        // Out-of-range values are clamped, so 1.5 becomes 1, and an unchanged value skips the
        // redraw.
        val clamped = progress.coerceIn(0f, 1f)
        if (clamped == this.progress) return
        this.progress = clamped
        invalidate()
    }

    fun getProgress(): Float = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = ringWidth / 2
        // A stroke is centred on its path, so insetting the rectangle by half its width keeps the
        // whole ring inside the view.
        ring.set(half, half, width - half, height - half)
        canvas.drawArc(ring, 0f, 360f, false, trackPaint)
        // Starts at the top (-90 degrees) and sweeps clockwise; a progress of 1/3 draws 120
        // degrees.
        canvas.drawArc(ring, -90f, 360f * progress, false, progressPaint)
    }
}
