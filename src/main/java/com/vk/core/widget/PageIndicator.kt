/*
 * Draws one dot per page, centred in the view, and fades each dot by its distance from a highlight
 * position that can move smoothly between pages. setCountOfPages and selectPage keep selectedPage
 * inside the page range and set highlight, which onDraw reads.
 */
package com.vk.core.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen

/**
 * A row of dots, one a page; the selected page's dot is drawn opaque, the others faded.
 */
class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF818C99.toInt() }
    private val dotRadius = Screen.dp(3).toFloat()
    private val dotSpacing = Screen.dp(12).toFloat()
    private var animator: ValueAnimator? = null

    var countOfPages = 0
        private set

    var selectedPage = 0
        private set

    /** Position of the highlight, moved towards selectedPage when the change is animated. */
    private var highlight = 0f

    fun setCountOfPages(count: Int) {
        countOfPages = maxOf(count, 0)
        // Clamps the selection into 0..count-1 (0 when there are no pages) and jumps the highlight
        // to it; requestLayout follows because the measured width depends on the count.
        selectedPage = selectedPage.coerceIn(0, maxOf(countOfPages - 1, 0))
        highlight = selectedPage.toFloat()
        requestLayout()
        invalidate()
    }

    fun selectPage(position: Int, animate: Boolean) {
        if (countOfPages == 0) return
        val page = position.coerceIn(0, countOfPages - 1)
        // The new animator starts from highlight where it stands, so a change made mid-animation
        // continues from the current position; with animate false or the view detached, the
        // highlight jumps instead.
        animator?.cancel()
        selectedPage = page
        if (animate && isAttachedToWindow) {
            animator = ValueAnimator.ofFloat(highlight, page.toFloat()).apply {
                addUpdateListener {
                    highlight = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            highlight = page.toFloat()
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (paddingLeft + paddingRight + countOfPages * dotSpacing).toInt()
        val height = (paddingTop + paddingBottom + dotRadius * 2 + 1).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = (width - countOfPages * dotSpacing) / 2 + dotSpacing / 2
        val cy = height / 2f
        for (i in 0 until countOfPages) {
            // Alpha falls linearly from 255 at the highlight to 95 one page away and stays there.
            // Example: with highlight 1.25, dot 1 gets 215 and dot 2 gets 135.
            val distance = Math.abs(highlight - i).coerceAtMost(1f)
            paint.alpha = (255 - distance * 160).toInt()
            canvas.drawCircle(start + i * dotSpacing, cy, dotRadius, paint)
        }
    }
}
