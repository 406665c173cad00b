/*
 * Draws one thin bar per section across the view's width, and each setter stores its value and
 * invalidates so that onDraw redraws. Earlier sections are full when isFillPreviousSections is
 * set, the current one is filled by the progress fraction, and later ones show only the faint
 * track.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** A row of sections, one a story; the current one fills as it plays. */
class StoryProgressView(context: Context) : View(context) {
    var progressHeight: Int = 0
    var progressSpacing: Float = 0f
    var isFillPreviousSections: Boolean = true

    private var sectionCount = 0
    private var currentSection = 0
    private var progress = 0f

    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 255, 255, 255) }
    private val frontPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setSectionCount(count: Int) {
        sectionCount = count
        // One section or none hides the bar, but INVISIBLE still keeps its height in the layout.
        visibility = if (count > 1) VISIBLE else INVISIBLE
        invalidate()
    }

    fun setCurrentSection(section: Int) {
        currentSection = section
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), progressHeight)
    }

    override fun onDraw(canvas: Canvas) {
        if (sectionCount == 0) return
        // Spacing comes before, between and after the bars: width 100, spacing 4 and three
        // sections give (100 - 16) / 3 = 28 per bar, at left 4, 36 and 68.
        val width = (width - progressSpacing * (sectionCount + 1)) / sectionCount
        val top = height / 2f - 1f
        for (i in 0 until sectionCount) {
            val left = progressSpacing + i * (width + progressSpacing)
            canvas.drawRect(left, top, left + width, top + 2f, backPaint)
            val filled = when {
                i == currentSection -> progress
                i < currentSection && isFillPreviousSections -> 1f
                else -> 0f
            }
            if (filled > 0f) canvas.drawRect(left, top, left + width * filled, top + 2f, frontPaint)
        }
    }
}
