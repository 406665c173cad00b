/*
 * Measures and places the visible children in wrapped rows. onMeasure and onLayout run the same
 * row-breaking walk, so each child lands where its measured size was counted. A child's own
 * spacings are added after it and below its row, including after the last child. Only this class's
 * LayoutParams are accepted, and any other params are replaced by ones with zero spacing.
 */
package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

/**
 * Lays its children out in rows, left to right, and starts a new row where the next child no
 * longer fits. Each child keeps its own spacing to the next child and to the next row, and may be
 * capped in width and height.
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit, rows never wrap; otherwise the row width is the spec size less the
        // horizontal padding.
        val maxRowWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        forEachShown { child, lp ->
            child.measure(childSpec(lp.maxWidth, lp.width, maxRowWidth), childSpec(lp.maxHeight, lp.height, Int.MAX_VALUE))
            // A child wider than the row still goes alone on a row, because a break needs x > 0.
            // For example, with a row of 100 and x at 60, a child of 50 breaks to a new row, while
            // a child of 150 at x 0 stays.
            if (x > 0 && x + child.measuredWidth > maxRowWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            // widest leaves out the trailing horizontal spacing, but rowHeight includes the
            // vertical spacing, so the last row's spacing counts toward the height.
            widest = max(widest, x + child.measuredWidth)
            x += child.measuredWidth + lp.horizontalSpacing
            rowHeight = max(rowHeight, child.measuredHeight + lp.verticalSpacing)
        }
        val width = if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else widest + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRowWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        forEachShown { child, lp ->
            if (x > 0 && x + child.measuredWidth > maxRowWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + lp.horizontalSpacing
            rowHeight = max(rowHeight, child.measuredHeight + lp.verticalSpacing)
        }
    }

    private inline fun forEachShown(action: (View, LayoutParams) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) action(child, child.layoutParams as LayoutParams)
        }
    }

    private fun childSpec(cap: Int, size: Int, available: Int): Int {
        val limit = min(cap, available)
        return when {
            size >= 0 -> MeasureSpec.makeMeasureSpec(min(size, limit), MeasureSpec.EXACTLY)
            // With no cap and no width limit, a wrap-content child is measured unconstrained. For
            // example, a cap of 200 with 500 available gives AT_MOST 200, and a fixed size of 300
            // is cut to EXACTLY 200.
            limit == Int.MAX_VALUE -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            else -> MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun generateDefaultLayoutParams() = LayoutParams(0, 0)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?) = LayoutParams(0, 0)

    /** A child's spacing after it in its row and below its row, and its largest size. */
    class LayoutParams(val horizontalSpacing: Int, val verticalSpacing: Int) :
        ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) {
        var maxWidth = Int.MAX_VALUE
        var maxHeight = Int.MAX_VALUE
    }
}
