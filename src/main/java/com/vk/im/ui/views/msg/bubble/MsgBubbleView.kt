/*
 * The single content view is measured within the smaller of the parent's width and maximumWidth,
 * minus the view's padding, the content padding and the forwarding indent. onLayout places it at
 * that same offset. dispatchDraw draws one vertical line per nesting level inside the indent. The
 * fill drawable is the background, so bindStyle reshapes it without any re-layout.
 */
package com.vk.im.ui.views.msg.bubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import bubblestyle.BubbleStyle

/**
 * A message bubble: one content view on a rounded fill, indented by a line per level of
 * forwarded messages, no wider than its maximum width.
 */
class MsgBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * This is the view's background, set in init.
     */
    private val fill = GradientDrawable()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fwdPadding = Rect()
    private val contentPadding = Rect()
    private var contentView: View? = null
    private var fitAllWidth = false
    private var nestLevel = 0
    /**
     * nestLineWidth counts toward the indent in indent(), as nestLineSpace does.
     */
    private var nestLineWidth = 0
    private var nestLineSpace = 0
    private var maximumWidth = Int.MAX_VALUE

    /** The inner padding of the drawn bubble, that the marks beside it line up with. */
    val bubbleDrawablePadding: Rect get() = contentPadding

    init {
        setWillNotDraw(false)
        background = fill
    }

    fun setFwdPadding(padding: Rect) {
        fwdPadding.set(padding)
        requestLayout()
    }

    fun setContentPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        contentPadding.set(left, top, right, bottom)
        requestLayout()
    }

    fun setContentPadding(padding: Rect) = setContentPaddings(padding.left, padding.top, padding.right, padding.bottom)

    fun setContentFitAllWidth(fit: Boolean) {
        fitAllWidth = fit
        requestLayout()
    }

    fun setFwdNestLevel(level: Int) {
        nestLevel = level
        requestLayout()
    }

    fun setFwdNestLineWidth(width: Int) {
        nestLineWidth = width
        invalidate()
    }

    fun setFwdNestLineSpace(space: Int) {
        nestLineSpace = space
        requestLayout()
    }

    fun setFwdNestLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    fun setMaximumWidth(width: Int) {
        maximumWidth = width
        requestLayout()
    }

    /** Fills the bubble with the style; the corner of the tail (the last bubble of a group) is smaller. */
    fun bindStyle(style: BubbleStyle, part: MsgBubblePart, sideMarginPx: Int) {
        val r = style.cornerRadius
        val t = style.tailRadius
        // The bottom corners get the tail radius for FULL_TAIL, TOP_TAIL and BOTTOM; the top
        // corners get it for MIDDLE and BOTTOM. So MIDDLE has small top corners and regular bottom
        // corners.
        val bottom = if (part == MsgBubblePart.FULL_TAIL || part == MsgBubblePart.TOP_TAIL || part == MsgBubblePart.BOTTOM) t else r
        val top = if (part == MsgBubblePart.MIDDLE || part == MsgBubblePart.BOTTOM) t else r
        // GradientDrawable takes x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so the first four values shape the top corners.
        fill.cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
        fill.setColor(style.color)
        // The side margin becomes start and end padding; the top and bottom padding stay as they
        // are.
        setPaddingRelative(sideMarginPx, paddingTop, sideMarginPx, paddingBottom)
    }

    fun setContentView(view: View) {
        // Only one content view is kept; the previous one is removed first.
        contentView?.let { removeView(it) }
        contentView = view
        addView(view)
    }

    /**
     * Example: fwdPadding.left 8, level 2, line width 2 and space 6 give 8 + 2 × 8 = 24. Level 0
     * gives 0, so fwdPadding then has no effect.
     */
    private fun indent(): Int = if (nestLevel > 0) fwdPadding.left + nestLevel * (nestLineWidth + nestLineSpace) else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val horizontal = paddingLeft + paddingRight + contentPadding.left + contentPadding.right + indent()
        val vertical = paddingTop + paddingBottom + contentPadding.top + contentPadding.bottom
        // A width spec of size 0 counts as unbounded, so maximumWidth alone limits it.
        val available = minOf(MeasureSpec.getSize(widthMeasureSpec).takeIf { it > 0 } ?: Int.MAX_VALUE, maximumWidth)
        val content = contentView
        var width = horizontal
        var height = vertical
        if (content != null && content.visibility != View.GONE) {
            // The value is clamped at 0 when the paddings and indent are wider than the space
            // available.
            val contentWidth = (available - horizontal).coerceAtLeast(0)
            // With fitAllWidth the content fills the whole inner width; otherwise it may be
            // narrower.
            val mode = if (fitAllWidth) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
            // The height is unconstrained, so the bubble grows to the content's own height.
            content.measure(MeasureSpec.makeMeasureSpec(contentWidth, mode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            width += content.measuredWidth
            height += content.measuredHeight
        }
        // Only the width is capped; the height is whatever the content needs.
        setMeasuredDimension(minOf(width, available), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val content = contentView ?: return
        // This offset must match the horizontal sum used in onMeasure, or the content overflows
        // its measured width.
        val left = paddingLeft + contentPadding.left + indent()
        val top = paddingTop + contentPadding.top
        content.layout(left, top, left + content.measuredWidth, top + content.measuredHeight)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The lines are drawn after the children, so they sit on top of the content.
        super.dispatchDraw(canvas)
        // The lines start fwdPadding.left into the content area and step by width plus space, so
        // the last line ends one space before the content's left edge.
        var x = (paddingLeft + contentPadding.left + fwdPadding.left).toFloat()
        for (i in 0 until nestLevel) {
            canvas.drawRect(x, (paddingTop + contentPadding.top).toFloat(), x + nestLineWidth, (height - paddingBottom - contentPadding.bottom).toFloat(), linePaint)
            x += nestLineWidth + nestLineSpace
        }
    }
}
