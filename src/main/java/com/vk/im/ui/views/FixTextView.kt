/*
 * Narrows a text view's measured width to its widest laid-out line. Wrapped text then no longer
 * keeps the full width the parent offered. Italic typefaces get one extra dp of width. The view
 * also reports itself as selected whenever ellipsize is MARQUEE.
 */
package com.vk.im.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import com.vk.core.util.Screen
import kotlin.math.min

/**
 * Указанный view отличается от стандартного тем, что он умеет считать ширину текста
 */

class FixTextView : AppCompatTextView {

    private lateinit var displayMetrics: DisplayMetrics

    constructor(context: Context) : super(context) {
        initDisplayMetrics()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initDisplayMetrics()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDisplayMetrics()
    }

    private fun initDisplayMetrics() {
        val resources = this.resources
        displayMetrics = resources.displayMetrics
    }

    // работает карусель на этим тексе, если вернем true
    override fun isSelected(): Boolean {
        return ellipsize == TextUtils.TruncateAt.MARQUEE
                || super.isSelected()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure builds the layout and sets the height, which is kept; only the width is
        // replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val paddingH = paddingLeft + paddingRight

        var measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        // Other Layout types keep the width computed by super.
        if (isStaticLayout(layout)) {
            measuredWidth = getLongestLineWidth(layout) + paddingH
        }

        if (isItalicTypeface) {
            measuredWidth = addItalicSlack(measuredWidth)
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    private fun isStaticLayout(layout: Layout): Boolean {
        return layout is StaticLayout
    }

    private fun getLongestLineWidth(layout: Layout): Int {
        var maxWidth = 0
        val count = layout.lineCount
        for (index in 0 until count) {
            // Each line's width is its right edge minus its left edge, truncated to Int.
            val lineWidth = (layout.getLineRight(index) - layout.getLineLeft(index)).toInt()
            val hasEllipsis = layout.getEllipsisCount(index) > 0
            if (maxWidth < lineWidth) {
                maxWidth = lineWidth
            }
            if (hasEllipsis) {
                // Lines after the first ellipsized one are not counted.
                break
            }
        }
        // Capped at ellipsizedWidth. Example: line widths 120 and 90 with ellipsizedWidth 150 give
        // 120, and onMeasure then adds the padding.
        return min(maxWidth, layout.ellipsizedWidth)
    }

    private val isItalicTypeface: Boolean
        get() {
            val typeface = typeface
            // A null typeface counts as not italic.
            return typeface?.isItalic ?: false
        }

    private fun addItalicSlack(w: Int): Int {
        // Adds one dp, converted by Screen.dp, as room for the slant of italic glyphs at the end
        // of a line.
        return w + Screen.dp(1)
    }
}
