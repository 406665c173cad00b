/*
 * Draws a padded horizontal track with two filled segments and a small downward V marker over the
 * end of the second one. setProgress stores both fractions and calls invalidate, and onDraw then
 * maps each fraction to an x position inside the padding. All four paints are built once in init,
 * with round caps.
 */
package com.vk.stories.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen
import com.vk.im.R

@SuppressLint("ViewConstructor")
class LineProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private val selectedPaint: Paint
    /**
     * Fraction of the track covered by the dimmer segment; it changes only through setProgress.
     */
    var curPercent: Float = 0F
        private set
    var selectedPercent: Float = 0F
        private set
    /**
     * These sizes are converted from dp once, and init copies the stroke widths into the paints,
     * so later changes to these fields would not reach the paints.
     */
    private var arrowSize = Screen.dp(5).toFloat()
    private val arrowPaint: Paint
    private var strokeWidth: Float = Screen.dp(3).toFloat()
    private var arrowStrokeWidth: Float = Screen.dpFloat(1.5F).toFloat()
    private var horizontalPadding: Float = Screen.dp(16).toFloat()

    init {
        backgroundPaint = Paint().apply {
            strokeWidth = this@LineProgress.strokeWidth
            color = ContextCompat.getColor(context, R.color.white_alpha12)
            strokeCap = Paint.Cap.ROUND
        }
        progressPaint = Paint().apply {
            strokeWidth = this@LineProgress.strokeWidth
            color = ContextCompat.getColor(context, R.color.white_alpha30)
            strokeCap = Paint.Cap.ROUND
        }
        selectedPaint = Paint().apply {
            strokeWidth = this@LineProgress.strokeWidth
            color = ContextCompat.getColor(context, R.color.white)
            strokeCap = Paint.Cap.ROUND
        }
        arrowPaint = Paint().apply {
            strokeWidth = arrowStrokeWidth
            color = ContextCompat.getColor(context, R.color.white)
            strokeCap = Paint.Cap.ROUND
        }

        setWillNotDraw(false)
    }

    /**
     * No clamping is done: values are expected in 0..1, and larger or negative ones put segment
     * ends outside the padded track.
     */
    fun setProgress(curValue: Float, selectedValue: Float) {
        this.curPercent = curValue
        this.selectedPercent = selectedValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (width > 0) {
            // The track sits below the marker. With a 5dp arrow, 16dp padding and a 3dp stroke,
            // its y is 24dp.
            val h = arrowSize + horizontalPadding + strokeWidth
            canvas?.drawLine(
                horizontalPadding,
                h,
                width - horizontalPadding,
                h,
                backgroundPaint
            )
            // Example: width 400px, padding 16px and curPercent 0.5 give 16 + 368 × 0.5 = 200px.
            val w = horizontalPadding + (width - horizontalPadding * 2f) * curPercent
            if (curPercent > 0.001) {
                canvas?.drawLine(
                    horizontalPadding,
                    h,
                    w,
                    h,
                    progressPaint
                )
            }
            val sw = horizontalPadding + (width - horizontalPadding * 2f) * selectedPercent
            // Drawn after the dimmer segment, so the white one stays on top where the two overlap.
            if (selectedPercent > 0.001) {
                canvas?.drawLine(
                    horizontalPadding,
                    h,
                    sw,
                    h,
                    selectedPaint
                )
            }
            // Arrow pointing down at the selected position
            val ah = arrowSize + arrowStrokeWidth * 2f
            // The two strokes meet at (sw, ah), and each rises arrowSize up and outward. The
            // marker is drawn even when the selected segment is skipped, and then it sits at the
            // track's left edge.
            canvas?.drawLine(sw - arrowSize, ah - arrowSize, sw, ah, arrowPaint)
            canvas?.drawLine(sw, ah, sw + arrowSize, ah - arrowSize, arrowPaint)
        }
        super.onDraw(canvas)
    }
}
