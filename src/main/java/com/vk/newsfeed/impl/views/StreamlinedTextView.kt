/*
 * Draws a text with StaticLayouts directly on this ViewGroup and places inline child views before
 * and after it, so the views sit on the same rows as the text. onMeasure measures the views in
 * prependedViews and appendedViews, then updateLayouts splits the text into a one-line layout
 * beside the prepended views (ellipsizedLayout) and a block for the rest (textLayout), whose last
 * line is shortened to leave room for the appended views. layoutContents turns those layouts and
 * the measured widths into ellipsizedBounds, textBounds and child positions. dispatchDraw draws
 * each layout translated to its bounds, and LinkTouchHandler hit-tests LinkSpans in visibleText to
 * highlight and click them. The sizes from onMeasure must exist before onLayout runs, and the
 * bounds from onLayout must exist before draw and touch handling use them.
 */
package com.vk.newsfeed.impl.views

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.vk.core.extensions.performClickAction
import com.vk.core.extensions.toActivity
import com.vk.core.ui.Font
import com.vk.core.util.Screen
import com.vk.core.view.links.ClickableLinkSpan

import ia0.MeasureSpecs
import ia0.StaticLayoutBuilder

import j90.ColorAware
import j90.ColorUtils

import kotlin.math.roundToInt

import m60.DensityUtils

import om1.AccessibilityHelper

import pb1.CrashLogger

import q1.AccessibilityUtils
import q1.MarginUtils

import qa0.LinkSpan

import xf0.PaintUtils
import xf0.bottomOffset
import xf0.topOffset

import z90.HandlerUtils
import z90.ViewActivityUtils

class StreamlinedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), ColorAware {

    /**
     * Installed as the accessibility delegate in init and given the first chance at every hover
     * event in dispatchHoverEvent.
     */
    private val accessibilityHelper = AccessibilityHelper(view)
    /**
     * One paint shared by every StaticLayout built here; the color, size and typeface setters
     * change it in place, and the `paint` property exposes it.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Source text as passed to setText; updateLayouts reads it on every measure pass, and
     * accessibilityText returns it without the ellipsis.
     */
    private var text: CharSequence? = null

    /**
     * When non-null, updateColors resolves it again through ColorUtils.getColor; while null,
     * updateColors leaves the paint color as it is.
     */
    private var dynamicTextColor: Int? = null

    /**
     * Every entry is also a real child through addView; layout places them left to right in list
     * order after the text.
     */
    private val appendedViews = mutableListOf<View>()
    /**
     * Views placed before the text on the first row; only VISIBLE ones are measured and laid out.
     */
    private val prependedViews = mutableListOf<View>()

    /**
     * Layout of the text below the first row, or of the whole text when no first-row layout is
     * built; it is drawn at textBounds.
     */
    private var textLayout: Layout? = null
    /**
     * One-line layout of the start of the text that shares the first row with the prepended views;
     * null when prependedViews is empty or the text is null or empty.
     */
    private var ellipsizedLayout: Layout? = null

    /**
     * Position of ellipsizedLayout in view coordinates, set in layoutEllipsizedBounds and used as
     * the draw translation.
     */
    private val ellipsizedBounds = Rect()
    private var ellipsizedHeight = 0
    private var ellipsizedWidth = 0

    private val ellipsizedText: SpannableStringBuilder = SpannableStringBuilder()
    /**
     * Total line budget across both layouts; the value 1 also makes the appended views follow the
     * first row instead of the text block.
     */
    private var maxLines: Int = Integer.MAX_VALUE

    /**
     * The next four values are rebuilt on each onMeasure and reused by updateLayouts and
     * layoutContents.
     */
    private var prependedMaxHeight = 0
    private var appendedMaxHeight = 0
    private var appendedWidth = 0
    private var prependedWidth = 0

    /**
     * Horizontal gap added after paddingLeft before the prepended views and before textBounds;
     * ellipsizedBounds adds it on top of prependedWidth.
     */
    private var textMarginStart = 0

    private val textBounds = Rect()
    private var textHeight: Int = 0
    private var textWidth: Int = 0

    /**
     * Both baseline fields shift the vertical position of ellipsizedBounds and textBounds by
     * baselineOffset minus baselineAdjust.
     */
    private var baselineOffset = 0
    private var baselineAdjust = 0
    /**
     * Extra spacing between lines of textLayout, also used as the gap between the first row and
     * the text block in measure and layout.
     */
    private var lineSpacingExtra = 0f

    private val touchHandler = LinkTouchHandler(view)

    /**
     * Text actually drawn by textLayout: the untouched lines plus the shortened last line, with
     * spans copied in; link hit-testing reads spans from here.
     */
    private val visibleTextBuilder: SpannableStringBuilder = SpannableStringBuilder()

    init {
        // The layout editor gets sample content so the preview is not empty.
        if (isInEditMode) {
            populateSample()
        }

        AccessibilityUtils.setDelegate(view, accessibilityHelper)
    }

    /**
     * Only a color set through setDynamicTextColor is applied again; a color from setTextColor is
     * kept. Only invalidate is needed, since color does not change the size.
     */
    override fun updateColors() {
        val color = dynamicTextColor
        if (color != null) {
            textPaint.color = ColorUtils.getColor(color)
            invalidate()
        }
    }

    /**
     * Registers the view as an appended view and as a child in one step; calling order decides the
     * left-to-right order after the text.
     */
    fun addAppendedView(child: View) {
        appendedViews.add(child)
        addView(child)
    }

    /**
     * Copies every span of src into builder, moving each by startShift and clamping it into the
     * builder, with the end never before the start. Example: builder length 12, span 10..20 and
     * shift 0 gives a span at 10..12. Non-Spanned input copies nothing.
     */
    private fun copySpans(src: CharSequence?, builder: SpannableStringBuilder, startShift: Int = 0) {
        if (src is Spanned) {
            val spans: Array<Any?> = src.getSpans(0, src.length, Any::class.java)
            val ellipsizedLength = builder.length
            for (span in spans) {
                val spanStart = (src.getSpanStart(span) + startShift).coerceIn(0, builder.length)
                val spanEnd = (src.getSpanEnd(span) + startShift).coerceIn(spanStart, builder.length)
                val spanFlags = src.getSpanFlags(span)
                if (spanStart <= ellipsizedLength) {
                    builder.setSpan(span, spanStart, spanEnd.coerceAtMost(ellipsizedLength), spanFlags)
                }
            }
        }
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        // Only StreamlinedLayoutParams pass; any other params are converted through
        // generateLayoutParams(p) when a child is added.
        return p is StreamlinedLayoutParams
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first by super, so the text and the link highlight are painted over
        // them.
        super.dispatchDraw(canvas)
        try {
            drawLayouts(canvas)
        } catch (e: Exception) {
            // A failure while drawing the text is reported and the frame continues instead of
            // crashing the draw pass.
            CrashLogger.report(e)
        }

        try {
            touchHandler.drawHighlight(canvas)
        } catch (e: Exception) {
            // A highlight failure is reported as a new exception that names the parent and this
            // view by resource id through describeView.
            CrashLogger.report(
                Exception(
                    "parent=${StreamlinedTextView::class.java.simpleName}:${describeView(parent as? View)}, view=${describeView(this)}"
                )
            )
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return if (accessibilityHelper.onHoverEvent(event)) true else super.dispatchHoverEvent(event)
    }

    /**
     * Each layout is drawn only when its has* check passes, with the canvas moved to its bounds'
     * top-left corner and restored afterwards; an IndexOutOfBoundsException from Layout.draw is
     * reported instead of thrown.
     */
    private fun drawLayouts(canvas: Canvas) {
        if (hasEllipsizedLayout()) {
            canvas.save()
            canvas.translate(ellipsizedBounds.left.toFloat(), ellipsizedBounds.top.toFloat())

            try {
                ellipsizedLayout?.draw(canvas)
            } catch (e: IndexOutOfBoundsException) {
                CrashLogger.report(e)
            }
            canvas.restore()
        }

        if (hasTextLayout()) {
            canvas.save()
            canvas.translate(textBounds.left.toFloat(), textBounds.top.toFloat())

            try {
                textLayout?.draw(canvas)
            } catch (e: IndexOutOfBoundsException) {
                CrashLogger.report(e)
            }
            canvas.restore()
        }
    }

    override fun generateDefaultLayoutParams(): StreamlinedLayoutParams {
        return StreamlinedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Margins are kept when the source is a MarginLayoutParams; other params keep only width and
     * height; null falls back to WRAP_CONTENT in both directions.
     */
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return when (p) {
            // StreamlinedLayoutParams
            is StreamlinedLayoutParams -> {
                StreamlinedLayoutParams(p)
            }

            // MarginLayoutParams
            is MarginLayoutParams -> {
                StreamlinedLayoutParams(p)
            }

            null -> {
                generateDefaultLayoutParams()
            }

            else -> {
                StreamlinedLayoutParams(p)
            }
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return StreamlinedLayoutParams(context, attrs)
    }

    /**
     * Start plus end margin, or 0 when the child's params carry no margins.
     */
    private fun getHorizontalMargins(child: View): Int {
        val layoutParams = child.layoutParams
        return (layoutParams as? MarginLayoutParams)?.run {
            return getMarginStart() + getMarginEnd()
        } ?: 0
    }

    internal val accessibilityText: CharSequence?
        get() {
            return text
        }

    /**
     * The first-row layout is preferred when it exists; link hit-testing counts lines on this
     * layout.
     */
    internal val layout: Layout?
        get() {
            return ellipsizedLayout ?: textLayout
        }

    /**
     * Fills outRect with the bounds of a textLayout line, moved into view coordinates by the
     * textBounds origin. Example: line bounds (0, 0, 300, 40) with textBounds at left 16, top 50
     * give (16, 50, 316, 90). With no textLayout, outRect keeps its old values and is still
     * offset. Always returns 0.
     */
    fun getLineBoundsWithOffset(line: Int, outRect: Rect): Int {
        textLayout?.apply {
            getLineBounds(line, outRect)
        }
        outRect.offset(textBounds.left, textBounds.top)
        return 0
    }

    internal val paint: TextPaint
        get() {
            return textPaint
        }

    /**
     * Returns the bottom edge of the text rect in view coordinates, not a padding size; the three
     * methods below do the same for the other edges.
     */
    fun getTotalPaddingBottom(): Int {
        return textBounds.bottom
    }

    private fun getTotalPaddingLeft(): Int {
        return textBounds.left
    }

    private fun getTotalPaddingRight(): Int {
        return textBounds.right
    }

    fun getTotalPaddingTop(): Int {
        return textBounds.top
    }

    internal val view: StreamlinedTextView
        get() {
            return this
        }

    internal val visibleText: CharSequence
        get() {
            return visibleTextBuilder
        }

    /**
     * INVISIBLE views still count with their measured height; only GONE gives 0.
     */
    private fun getVisibleHeight(view: View): Int {
        return when (view.visibility) {
            GONE -> 0
            else -> view.measuredHeight
        }
    }

    private fun getVisibleWidth(view: View): Int {
        return when (view.visibility) {
            GONE -> 0
            else -> view.measuredWidth
        }
    }

    /**
     * Views with fullWidth set are bottom-aligned to their row instead of being centered on the
     * text line.
     */
    private fun isFullWidthView(view: View): Boolean {
        return (view.layoutParams as? StreamlinedLayoutParams)?.run {
            fullWidth
        } ?: false
    }

    /**
     * A layout with zero width or height is treated as absent for layout and drawing.
     */
    private fun hasEllipsizedLayout(): Boolean {
        return (ellipsizedLayout != null) && (ellipsizedWidth != 0) && (ellipsizedHeight != 0)
    }

    /**
     * Children without MarginLayoutParams are not measured here. Width and height use left and
     * right margins and the child's own width and height values, so against an exact parent spec
     * WRAP_CONTENT becomes AT_MOST of the remaining size.
     */
    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int, heightUsed: Int
    ) {
        (child.layoutParams as? MarginLayoutParams)?.run {
            val horizontalMargins = leftMargin + rightMargin
            val verticalMargins = topMargin + bottomMargin
            val childWidthMeasureSpec = getChildMeasureSpec(
                parentWidthMeasureSpec,
                horizontalMargins + widthUsed,
                width
            )
            val childHeightMeasureSpec = getChildMeasureSpec(
                parentHeightMeasureSpec,
                verticalMargins + heightUsed,
                height
            )
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }
    }

    private fun hasTextLayout(): Boolean {
        // Needs a layout and a non-zero textWidth; layoutTextBounds and drawLayouts both skip the
        // text block otherwise.
        return (textLayout != null) && (textWidth != 0) && (textWidth != 0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutContents(l, t, r, b)
    }

    /**
     * Measures the prepended views, then the appended views, then builds the text layouts from the
     * widths left over. The height is the padding plus the content height, whatever the height
     * spec says; the width shrinks to the content only when the text fits on one line.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom

        val suggestedMinimumWidth = suggestedMinimumWidth
        val suggestedMinimumHeight = suggestedMinimumHeight

        val resolvedWidth = MeasureSpecs.resolveSize(
            widthMeasureSpec,
            suggestedMinimumWidth,
            Integer.MAX_VALUE,
            horizontalPadding
        )
        var resolvedHeight = MeasureSpecs.resolveSize(
            heightMeasureSpec,
            suggestedMinimumHeight,
            Integer.MAX_VALUE,
            verticalPadding
        )
        // Children are measured against an exact spec of the resolved height, so their heights are
        // capped by it.
        val childHeightMeasureSpec = MeasureSpecs.Values.toExactSpec(resolvedHeight)
        // This local shadows the field; the textWidth field is set only inside updateLayouts.
        var textWidth = resolvedWidth - textMarginStart

        // Prepended views
        prependedWidth = 0
        prependedMaxHeight = 0
        var visiblePrependedCount = 0
        for (i in 0 until prependedViews.count()) {
            val child = prependedViews[i]
            // Width sum is each width plus its end margin, plus the start margin of every view
            // after the first. Example: widths 20 and 30, each with start 4 and end 6, give 20+6 +
            // 30+6+4 = 66.
            if (child.visibility == View.VISIBLE) {
                measureViewWidth(
                    view = child,
                    parentWidthSpec = MeasureSpecs.Values.toExactSpec(resolvedWidth),
                    parentHeightSpec = childHeightMeasureSpec
                )
                if (getVisibleHeight(child) > prependedMaxHeight)
                    prependedMaxHeight = getVisibleHeight(child)

                prependedWidth += getVisibleWidth(child)
                prependedWidth += (child.layoutParams as? MarginLayoutParams)?.run {
                    MarginUtils.getMarginEnd(this)
                } ?: 0
                if (visiblePrependedCount > 0) {
                    prependedWidth += (child.layoutParams as? MarginLayoutParams)?.run {
                        MarginUtils.getMarginStart(this)
                    } ?: 0
                }
                visiblePrependedCount++
            }
        }

        // Appended views
        appendedWidth = 0
        appendedMaxHeight = 0
        var visibleAppendedCount = 0
        // Appended views are counted from the last one backwards, so the last view in the list is
        // the one whose end margin is left out.
        for (i in (appendedViews.count() - 1) downTo 0) {
            val child = appendedViews[i]
            if (child.visibility == View.VISIBLE) {
                measureViewWidth(
                    view = child,
                    parentWidthSpec = MeasureSpecs.Values.toExactSpec(resolvedWidth),
                    parentHeightSpec = childHeightMeasureSpec
                )
                if (getVisibleHeight(child) > appendedMaxHeight)
                    appendedMaxHeight = getVisibleHeight(child)

                appendedWidth += getVisibleWidth(child)
                appendedWidth += (child.layoutParams as? MarginLayoutParams)?.run {
                    MarginUtils.getMarginStart(this)
                } ?: 0
                if (visibleAppendedCount > 0) {
                    appendedWidth += (child.layoutParams as? MarginLayoutParams)?.run {
                        MarginUtils.getMarginEnd(this)
                    } ?: 0
                }
                visibleAppendedCount++
            }
        }

        // updateLayouts needs both sums computed first, since they decide how much width the first
        // row and the last text line can use.
        updateLayouts(textWidth, prependedWidth, appendedWidth)

        // With both layouts: the taller of the first line and the prepended views, plus the
        // spacing, plus the taller of the text block and the appended views. Example: 20 vs 24,
        // spacing 4, 40 vs 16 gives 24+4+40 = 68. With only the first row, the appended views'
        // height is not counted.
        var contentHeight =
            when {
                (textHeight > 0) && (ellipsizedHeight > 0) -> {
                    ellipsizedHeight.coerceAtLeast(prependedMaxHeight) +
                            lineSpacingExtra.toInt() +
                            textHeight.coerceAtLeast(appendedMaxHeight)
                }
                ellipsizedHeight > 0 -> {
                    ellipsizedHeight.coerceAtLeast(prependedMaxHeight)
                }
                textHeight > 0 -> {
                    textHeight.coerceAtLeast(appendedMaxHeight)
                }
                else -> {
                    0.coerceAtLeast(prependedMaxHeight).coerceAtLeast(appendedMaxHeight)
                }
            }
        val textLayout = textLayout
        val ellipsizedLayout = ellipsizedLayout
        val resolvedSize = when {
            ellipsizedLayout != null && (textLayout != null && ellipsizedLayout.lineCount > 0 && textLayout.lineCount > 0) -> {
                View.MeasureSpec.getSize(widthMeasureSpec)
            }
            ellipsizedLayout == null && textLayout != null && textLayout.lineCount > 1 -> {
                View.MeasureSpec.getSize(widthMeasureSpec)
            }
            ellipsizedLayout == null && textLayout != null && textLayout.lineCount == 1 -> {
                (paddingLeft + paddingRight + prependedWidth + appendedWidth + textMarginStart +
                        textLayout.getLineWidth(0).roundToInt())
                    .coerceAtMost(View.MeasureSpec.getSize(widthMeasureSpec))
            }
            ellipsizedLayout != null && textLayout == null && ellipsizedLayout.lineCount > 0 -> {
                (paddingLeft + paddingRight + prependedWidth + appendedWidth + textMarginStart +
                        ellipsizedLayout.getLineWidth(0).roundToInt())
                    .coerceAtMost(View.MeasureSpec.getSize(widthMeasureSpec))
            }
            ellipsizedLayout == null && textLayout == null -> {
                (paddingLeft + paddingRight + prependedWidth + appendedWidth + textMarginStart)
                    .coerceAtMost(View.MeasureSpec.getSize(widthMeasureSpec))
            }
            else -> {
                View.MeasureSpec.getSize(widthMeasureSpec)
            }
        }
        setMeasuredDimension(
            resolvedSize,
            paddingTop + paddingBottom + contentHeight
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // If the handler claims the event, super.onTouchEvent is skipped; otherwise normal click
        // handling runs.
        return touchHandler.handleTouch(event) || super.onTouchEvent(event)
    }

    /**
     * GONE views and views without MarginLayoutParams are not placed. The caller's top and bottom
     * are used as given, and the width is the measured width. Position 0 gets no start margin.
     */
    private fun layoutChildView(
        childPosition: Int,
        child: View,
        left: Int,
        top: Int,
        bottom: Int
    ) {
        if (child.visibility == GONE) {
            return
        }

        val margins = child.layoutParams as? MarginLayoutParams ?: return
        val width = child.measuredWidth
        val marginStart = if (childPosition == 0) 0 else margins.getMarginStart()
        val childLeft = left + marginStart
        child.layout(childLeft, top, width + childLeft, bottom)
    }

    /**
     * Works in local coordinates: viewBottom is the view height minus bottom padding. The
     * first-row rect is placed before the prepended views, because they align to its bottom; the
     * text rect is placed only in the multi-line branch.
     */
    private fun layoutContents(l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val viewBottom = b - t - paddingBottom

        layoutEllipsizedBounds(
            paddingLeft + prependedWidth,
            paddingTop,
            viewBottom
        )
        val ellipsizedLayout = ellipsizedLayout
        val textLayout = textLayout
        // Height of the first drawn line, used to center the prepended views on it vertically.
        val firstLineHeight = when {
            hasEllipsizedLayout() && (ellipsizedLayout != null && ellipsizedLayout.lineCount > 0) -> {
                ellipsizedLayout.getLineBottom(0) - ellipsizedLayout.getLineTop(0)
            }
            hasTextLayout() && (textLayout != null && textLayout.lineCount > 0) -> {
                textLayout.getLineBottom(0) - textLayout.getLineTop(0)
            }
            else -> {
                0
            }
        }
        // Prepended views are bottom-aligned to the bottom of the first drawn rect; null means
        // there is no text, and each view then starts at y 0.
        val prependedRowBottom = when {
            hasEllipsizedLayout() && (ellipsizedLayout != null && ellipsizedLayout.lineCount > 0) -> {
                ellipsizedBounds.bottom
            }
            hasTextLayout() && (textLayout != null && textLayout.lineCount > 0) -> {
                textBounds.bottom
            }
            else -> {
                null
            }
        }

        var nextLeft = paddingLeft + textMarginStart
        var visibleIndex = 0
        prependedViews.forEach { child ->
            if (child.visibility == View.VISIBLE) {
                val initialChildTop = prependedRowBottom ?: child.measuredHeight
                var childTop = initialChildTop - child.measuredHeight
                var childBottom = initialChildTop
                // Centers a shorter view on the line. Example: line height 40 and view height 24
                // leave 16, so the view moves up by 8 from the row bottom B and spans B-32..B-8
                // inside the line B-40..B.
                if (firstLineHeight > 0 && !isFullWidthView(child)) {
                    val freeHeight = firstLineHeight - (childBottom - childTop)
                    if (freeHeight > 0) {
                        childTop -= freeHeight / 2
                        childBottom -= freeHeight / 2
                    }
                }
                // Both edges move by the same amounts, so the child keeps its measured height.
                childTop += child.topOffset
                childBottom += child.topOffset

                layoutChildView(
                    visibleIndex,
                    child,
                    nextLeft,
                    childTop - child.bottomOffset,
                    childBottom - child.bottomOffset
                )

                // Advances the same way prependedWidth was summed in onMeasure: width and end
                // margin, plus the start margin after the first visible view.
                nextLeft += child.measuredWidth + ((child.layoutParams as? MarginLayoutParams)?.run {
                    MarginUtils.getMarginEnd(this)
                } ?: 0)
                nextLeft += if (visibleIndex > 0)
                    (child.layoutParams as? MarginLayoutParams)?.run {
                        MarginUtils.getMarginStart(this)
                    } ?: 0
                else
                    0
                visibleIndex++
            }
        }

        // With a single line, the text block is not built, so the appended views follow the
        // first-row text on the same row, starting after its drawn width.
        if (maxLines == 1 && hasEllipsizedLayout() && ellipsizedLayout != null) {
            var firstLineHeight = 0
            var appendedRowBottom: Int? = null
            if (ellipsizedLayout.lineCount > 0) {
                nextLeft += (ellipsizedLayout.getLineRight(0) - ellipsizedLayout.getLineLeft(0)).roundToInt()
                firstLineHeight = ellipsizedLayout.getLineBottom(0) - ellipsizedLayout.getLineTop(0)
                appendedRowBottom = ellipsizedBounds.bottom
            }

            appendedViews.forEach { child ->
                if (child.visibility == View.VISIBLE) {
                    val initialChildTop = appendedRowBottom ?: child.measuredHeight
                    var childTop = initialChildTop - child.measuredHeight
                    var childBottom = initialChildTop
                    if (firstLineHeight > 0 && !isFullWidthView(child)) {
                        val freeHeight = firstLineHeight - (childBottom - childTop)
                        if (freeHeight > 0) {
                            childTop -= freeHeight / 2
                            childBottom -= freeHeight / 2
                        }
                    }
                    childTop += child.topOffset
                    childBottom += child.topOffset

                    // Appended positions start at visibleIndex+1, which is never 0, so every
                    // appended view gets its start margin.
                    layoutChildView(
                        visibleIndex + 1,
                        child,
                        nextLeft,
                        childTop - child.bottomOffset,
                        childBottom - child.bottomOffset
                    )
                    nextLeft += child.measuredWidth +
                            ((child.layoutParams as? MarginLayoutParams)?.run {
                                MarginUtils.getMarginEnd(this)
                            } ?: 0)
                    nextLeft += (child.layoutParams as? MarginLayoutParams)?.run {
                        MarginUtils.getMarginStart(this)
                    } ?: 0
                }
            }
        } else {
            // The text block starts below the first row and the line spacing when a first row
            // exists; otherwise it starts at the top padding.
            layoutTextBounds(
                paddingLeft,
                paddingTop + when {
                    ellipsizedHeight > 0 -> {
                        ellipsizedHeight + lineSpacingExtra.roundToInt()
                    }
                    else -> {
                        0
                    }
                },
                viewBottom
            )

            val textLayout = textLayout
            var textHeight = 0
            var lastLine = -1
            var appendedLeft = paddingLeft
            var appendedRowBottom: Int? = null
            if (textLayout != null) {
                lastLine = textLayout.lineCount - 1
            }
            // Appended views start after the drawn width of the last text line, and are
            // bottom-aligned to the text block and centered on that last line. Example:
            // paddingLeft 12, line width 120.6 and margin 8 give a start x of 141.
            if (textLayout != null && textLayout.lineCount > 0) {
                appendedLeft += (textLayout.getLineRight(lastLine) - textLayout.getLineLeft(lastLine)).roundToInt() +
                        textMarginStart
                textHeight = textLayout.getLineBottom(lastLine) - textLayout.getLineTop(lastLine)
                appendedRowBottom = textBounds.bottom
            }

            appendedViews.forEachIndexed { index, child ->
                if (child.visibility == View.VISIBLE) {
                    val initialChildTop = appendedRowBottom ?: child.measuredHeight
                    var childTop = initialChildTop - child.measuredHeight
                    var childBottom = initialChildTop
                    if (textHeight > 0 && !isFullWidthView(child)) {
                        val freeHeight = textHeight - (childBottom - childTop)
                        if (freeHeight > 0) {
                            childTop -= freeHeight / 2
                            childBottom -= freeHeight / 2
                        }
                    }
                    childTop += child.topOffset
                    childBottom += child.topOffset

                    // Uses the list index rather than a visible count, so every appended view is
                    // placed with its start margin, and its start and end margins are added to the
                    // running x.
                    layoutChildView(
                        index + 1,
                        child,
                        appendedLeft,
                        childTop - child.bottomOffset,
                        childBottom - child.bottomOffset
                    )
                    appendedLeft += child.measuredWidth + getHorizontalMargins(child)
                }
            }
        }
    }

    /**
     * Centers the layout between t and viewBottom, then shifts it by the baseline fields. Example:
     * t 10, viewBottom 90, height 30 give a top of 10 + round(25) = 35, and a bottom of 65.
     */
    private fun layoutEllipsizedBounds(l: Int, t: Int, viewBottom: Int) {
        if (!hasEllipsizedLayout()) {
            return
        }

        ellipsizedBounds.left = l + textMarginStart
        ellipsizedBounds.top = t + ((viewBottom - t - ellipsizedHeight) / 2f).roundToInt() +
                baselineOffset - baselineAdjust
        ellipsizedBounds.right = ellipsizedBounds.left + ellipsizedWidth
        ellipsizedBounds.bottom = ellipsizedBounds.top + ellipsizedHeight
    }

    /**
     * Centered the same way as the first row. The origin is also passed to the touch handler,
     * which draws the link highlight relative to it.
     */
    private fun layoutTextBounds(l: Int, t: Int, viewBottom: Int) {
        if (!hasTextLayout()) {
            return
        }

        textBounds.left = l + textMarginStart
        textBounds.top = t + ((viewBottom - t - textHeight) / 2f).roundToInt() +
                baselineOffset - baselineAdjust
        textBounds.right = textBounds.left + textWidth
        textBounds.bottom = textBounds.top + textHeight

        touchHandler.setHighlightX(textBounds.left.toFloat())
        touchHandler.setHighlightY(textBounds.top.toFloat())
    }

    /**
     * Null resets the paint to black; any other value goes through ColorUtils.getColor. Only a
     * redraw is needed, since color does not change the layout.
     */
    fun setDynamicTextColor(color: Int?) {
        if (dynamicTextColor == color) return // skip if already the same
        dynamicTextColor = color
        paint.color = color?.let { ColorUtils.getColor(it) } ?: Color.BLACK
        invalidate()
    }

    /**
     * Changes how the text is split and whether appended views share the first row, so a new
     * measure is requested.
     */
    fun setMaxLines(maxLines: Int) {
        if (this.maxLines == maxLines) return // skip if already the same
        this.maxLines = maxLines
        requestLayout()
        invalidate()
    }

    fun setSingleLine(singleLine: Boolean) {
        if (singleLine) {
            setMaxLines(1)
        } else {
            setMaxLines(Integer.MAX_VALUE)
        }
    }

    /**
     * TextUtils.equals compares characters only, so new text with the same characters but
     * different spans is ignored and the old spans stay.
     */
    fun setText(text: CharSequence?) {
        if (TextUtils.equals(this.text, text)) return // skip if already the same
        this.text = text
        requestLayout()
        invalidate()
    }

    /**
     * Does not clear dynamicTextColor, so a later updateColors replaces this color again if a
     * dynamic color is set.
     */
    fun setTextColor(@ColorInt color: Int) {
        if (paint.color == color) return // skip if already the same
        paint.color = color
        invalidate()
    }

    fun setTextLineSpacingExtra(lineSpacingExtra: Float) {
        if (this.lineSpacingExtra == lineSpacingExtra) return // skip if already the same
        this.lineSpacingExtra = lineSpacingExtra
        requestLayout()
        invalidate()
    }

    fun setTextMarginStart(textMarginStart: Int) {
        if (this.textMarginStart == textMarginStart) return // skip if already the same
        this.textMarginStart = textMarginStart
        requestLayout()
        invalidate()
    }

    /**
     * The size is converted from sp to pixels first, so the equality check is done in pixels.
     */
    fun setTextSize(textSizeSp: Float) {
        val textSizePx = DensityUtils.scaleSp(textSizeSp)
        if (textPaint.textSize == textSizePx)
            return // skip if already the same

        PaintUtils.setTextSize(textPaint, textSizePx)
        requestLayout()
        invalidate()
    }

    fun setTypeface(typeface: Typeface) {
        if (textPaint.typeface == typeface) return // skip if already the same
        textPaint.typeface = typeface
        requestLayout()
        invalidate()
    }

    /**
     * This method should only get called when measuring left or right views
     * @return The measured view width including its horizontal margins
     */
    private fun measureViewWidth(view: View, parentWidthSpec: Int, parentHeightSpec: Int): Int {
        // GONE views are not measured and add 0.
        if (view.visibility != View.GONE) {
            measureChildWithMargins(
                view,
                parentWidthSpec, 0,
                parentHeightSpec, 0
            )
            return view.measuredWidth + getHorizontalMargins(view)
        }

        return 0
    }

    /**
     * Rebuilds both layouts from text for the given width. If prependedViews is not empty and the
     * text is not empty, a one-line layout is built for the first row and the rest goes to the
     * text block. The block is laid out once to find its last allowed line, that line's tail is
     * shortened to leave room for the appended views, and the result is laid out again.
     */
    private fun updateLayouts(width: Int, prependedWidth: Int, appendedWidth: Int) {
        val content = text
        visibleTextBuilder.clear()
        ellipsizedText.clear()
        // Right-to-left layout direction flips the alignment to ALIGN_OPPOSITE.
        val alignment =
            if (layoutDirection == LAYOUT_DIRECTION_RTL) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
        val ellipsizedText: CharSequence?
        val ellipsizedTextPos: Int
        var ellipsized: Layout?
        if (prependedViews.isNotEmpty() && !content.isNullOrEmpty()) {
            // A single line must also leave room for the appended views. Example: width 300,
            // margin 8, prepended 40, appended 30 give 222 for one line, or 252 otherwise.
            val ellipSizedTextWidth = if (maxLines == 1) {
                (width - textMarginStart - prependedWidth - appendedWidth).coerceAtLeast(0)
            } else {
                (width - textMarginStart - prependedWidth).coerceAtLeast(0)
            }
            ellipsized = StaticLayoutBuilder(
                text = content,
                paint = paint,
                textDirection = TextDirectionHeuristics.LOCALE,
                width = ellipSizedTextWidth,
                alignment = alignment,
                ellipsize = if (maxLines == 1) TextUtils.TruncateAt.END else null,
                maxLines = 1
            ).build()
            val firstLineText = content.subSequence(0, ellipsized.getLineEnd(0))
            // Only a first row that wraps leaves a remainder for the text block; otherwise the
            // position -1 stops the text block from being built.
            if (ellipsized.lineCount > 1) {
                ellipsizedTextPos = ellipsized.getLineEnd(0)
                ellipsizedText = content.subSequence(ellipsizedTextPos, content.length)
            } else {
                ellipsizedTextPos = -1
                ellipsizedText = null
            }
            val firstLineEllipsized = TextUtils.ellipsize(
                firstLineText,
                paint,
                ellipSizedTextWidth.toFloat(),
                if (maxLines == 1) TextUtils.TruncateAt.END else null
            )
            this.ellipsizedText.append(firstLineEllipsized)
            copySpans(content, this.ellipsizedText)
            ellipsizedLayout = ellipsized
            ellipsizedWidth = ellipsized.width
            ellipsizedHeight = ellipsized.height
        } else {
            ellipsized = null
            ellipsizedWidth = 0
            ellipsizedHeight = 0
            ellipsizedLayout = null
            ellipsizedText = content
            ellipsizedTextPos = 0
        }

        // The first row uses up one line, so maxLines 1 with a first row leaves 0 lines and no
        // text block.
        val textBlockLines = if (ellipsized == null) maxLines else maxLines - 1
        if ((textBlockLines > 0) && ((ellipsizedText?.length ?: 0) > 0) && (ellipsizedTextPos >= 0)) {
            val finalWidth = width
            // This first build only finds where the last allowed line starts; it is replaced
            // below.
            ellipsized = StaticLayoutBuilder(
                text = ellipsizedText!!,
                paint = paint,
                textDirection = TextDirectionHeuristics.LOCALE,
                width = finalWidth,
                alignment = alignment,
                lineSpacingExtra = lineSpacingExtra,
                ellipsize = null,
                maxLines = textBlockLines
            ).build()
            // Start offset of the last line that will be drawn, with the line count clamped to
            // between 1 and textBlockLines. Example: 3 allowed lines starting at offsets 0, 40 and
            // 85 give 85.
            var withBefore =
                ellipsized.getLineStart((ellipsized.lineCount.coerceIn(1, textBlockLines) - 1).coerceAtLeast(0))
            val withAfter = ellipsizedText.subSequence(withBefore, ellipsizedText.length)
            // The tail is ellipsized at the end to the width minus margin and appended width, so
            // the appended views fit after the last line. Example: 300 - 8 - 30 = 262.
            val ellipSizedTextWidth = (width - textMarginStart - appendedWidth).coerceAtLeast(0)
            val finalTextWithEllipsis =
                TextUtils.ellipsize(
                    withAfter,
                    paint,
                    ellipSizedTextWidth.toFloat(),
                    TextUtils.TruncateAt.END
                )
            // Both parts are added as plain strings, dropping their spans; copySpans adds spans
            // back from the source text.
            visibleTextBuilder.append(ellipsizedText.toString(), 0, withBefore)
            if (!(finalTextWithEllipsis == null || finalTextWithEllipsis.isEmpty())) {
                visibleTextBuilder.append(finalTextWithEllipsis.toString())
            }
            withBefore = ellipsizedTextPos
            copySpans(content, visibleTextBuilder, withBefore)
            // This second layout, built over visibleTextBuilder, is the one drawn and hit-tested.
            ellipsized = StaticLayoutBuilder(
                text = visibleTextBuilder,
                paint = paint,
                textDirection = TextDirectionHeuristics.LOCALE,
                width = finalWidth,
                alignment = alignment,
                lineSpacingExtra = lineSpacingExtra,
                ellipsize = null,
                maxLines = textBlockLines
            ).build()
            textWidth = ellipsized.width
            textHeight = ellipsized.height
            textLayout = ellipsized
        } else {
            textWidth = 0
            textHeight = 0
            textLayout = null
        }
    }

    private fun populateSample() {
        val span = SpannableStringBuilder()
        span.append("Jordan")
        span.setSpan(Font.TypefaceSpan(Font.Medium.typeface, Color.BLACK), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(" ").append("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed sit amet auctor turpis. Fusce volutpat felis in posuere hendrerit")
        setText(span)
        setMaxLines(2)
        setTextColor(Color.GRAY)
        setTextSize(14f)
        setTextMarginStart((resources.displayMetrics.density * 8).toInt())
    }

    /**
     * Gives the resource name of the view's id, or a marker when the view is null or has no id.
     */
    private fun describeView(view: View?): String {
        return when {
            view == null -> "null"
            view.id == View.NO_ID -> "NO_ID"
            else -> view.context.resources.getResourceName(view.id)
        }
    }

    /**
     * Adds fullWidth to the margin params: a child with it set is not centered on the text line
     * during layout.
     */
    class StreamlinedLayoutParams : MarginLayoutParams {
        var fullWidth = false

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
        constructor(width: Int, height: Int) : super(width, height) {}
        constructor(source: LayoutParams) : super(source) {}
        constructor(source: MarginLayoutParams) : super(source) {}
        constructor(source: StreamlinedLayoutParams) : super(source) {}
    }

    /**
     * Tracks one pressed LinkSpan from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, builds a rounded
     * highlight path over the span's lines, fires the span's click on release, and uses a
     * GestureDetector for long presses.
     */
    private class LinkTouchHandler(private val view: StreamlinedTextView) : GestureDetector.OnGestureListener {
        private val hitRect: Rect = Rect()
        private val highlightPaint: Paint = Paint()
        private var activeSpan: LinkSpan? = null
        /**
         * Corner radius of the highlight, applied through the paint's CornerPathEffect.
         */
        private var cornerRadius: Float = Screen.dp(3f).toFloat()
        /**
         * Created in init while longPressEnabled still has its initial false value.
         */
        private var gestureDetector: GestureDetector? = null
        private var highlightPath: Path? = null
        /**
         * Subtracted from the touch x in hit tests and added to the highlight path's x offset.
         */
        private var startOffset: Int = 0
        /**
         * The highlightX and highlightY values are the text block origin, set by layoutTextBounds.
         */
        private var highlightX = 0f
        private var highlightY = 0f
        private var listener: View.OnClickListener? = null

        var longPressEnabled = false

        init {
            if (!longPressEnabled) gestureDetector =
                GestureDetector(view.context, this, HandlerUtils.mainHandler())
            highlightPaint.isAntiAlias = true
            highlightPaint.pathEffect = CornerPathEffect(cornerRadius)
        }

        /**
         * Draws only while both a path and a span are set and the span reports isActive; the
         * canvas is moved to the text origin plus the top padding.
         */
        fun drawHighlight(canvas: Canvas) {
            highlightPath ?: return
            activeSpan ?: return
            if (activeSpan!!.isActive) {
                canvas.save()
                canvas.translate(highlightX, (view.paddingTop + highlightY))
                canvas.drawPath(highlightPath!!, highlightPaint)
                canvas.restore()
            }
        }

        /**
         * The gesture detector sees every event first, so long presses are detected. A DOWN
         * returns the hit result, and true claims the gesture so the UP arrives here. UP and
         * CANCEL clear the state and return false, so super.onTouchEvent still runs.
         */
        fun handleTouch(event: MotionEvent): Boolean {
            gestureDetector?.onTouchEvent(event)
            when {

                event.action == MotionEvent.ACTION_DOWN -> {
                    return hitTestLinks(event)
                }

                (event.action == MotionEvent.ACTION_UP) && (activeSpan != null) -> {
                    // On release the click sound plays, then the span click runs with the activity
                    // from the context or the view, then the optional listener runs.
                    performClickAction {
                        view.playSoundEffect(SoundEffectConstants.CLICK)
                        val activity: Activity? =
                            view.context.toActivity() ?: ViewActivityUtils.getActivity(view.view)
                        activeSpan?.onClick(activity, view.view)
                        listener?.onClick(view.view)
                    }
                    highlightPath = null
                    activeSpan = null
                    view.invalidate()
                }

                event.action == MotionEvent.ACTION_CANCEL -> {
                    highlightPath = null
                    activeSpan = null
                    view.invalidate()
                }

                else -> return false
            }

            return false
        }

        /**
         * Finds the touched line from the text block's line bounds, then takes the first LinkSpan
         * that covers that line and starts before the end of the last drawn line. For
         * ClickableLinkSpan, touches left of its start or right of its end on those lines are
         * rejected. The match gets a highlight path built from one rect per line.
         */
        private fun hitTestLinks(event: MotionEvent): Boolean {
            val l = view.layout ?: return false
            val count = l.lineCount

            var line = -1
            for (i in 0 until count) {
                view.getLineBoundsWithOffset(i, hitRect)
                val containsEvent =
                    hitRect.contains(event.x.toInt(), event.y.toInt())
                if (containsEvent) {
                    line = i
                    break
                }
            }

            if (line == -1) {
                return false
            }

            val text = view.visibleText
            if (text !is Spanned) {
                return false
            }
            val spans = text.getSpans(0, text.length - 1, LinkSpan::class.java)
            if (spans.isNotEmpty()) {
                spans.forEach {
                    val spanStart = text.getSpanStart(it)
                    val spanEnd = text.getSpanEnd(it)

                    val spanStartLine = l.getLineForOffset(spanStart)
                    val spanEndLine = l.getLineForOffset(spanEnd)

                    // view is rendering EllipsizeAtEnd and links in ellipsized part shouldn't be clickable
                    val lastRenderedLineEnd = l.getLineEnd(l.lineCount - 1)


                    if ((spanStartLine <= line && line <= spanEndLine) && (spanStart < lastRenderedLineEnd)) {
                        // also for ellipsized spans it's required to check if clicked area is right of text or not
                        val isGoodHitForStartLine = spanStartLine != line || !(
                                it is ClickableLinkSpan
                                        && (event.x
                                        .minus(view.paddingLeft)
                                        .minus(startOffset)
                                        < l.getPrimaryHorizontal(spanStart))
                                )
                        // On the span's last line, a touch right of the span end is a miss, unless
                        // the span runs past the drawn text, where its end has no drawn position.
                        val isGoodHitForEndLine =
                            spanEndLine != line || spanEnd >= lastRenderedLineEnd || !(
                                    it is ClickableLinkSpan
                                            && (event.x
                                            .minus(view.paddingLeft)
                                            .minus(startOffset)
                                            > l.getPrimaryHorizontal(spanEnd))
                                    )
                        if (isGoodHitForStartLine && isGoodHitForEndLine) {
                            val path = Path()
                            if (it is ClickableLinkSpan && it.shouldHighlight()) {
                                // Keeps the link's RGB and sets alpha to 0x33. Example: 0xFF2A5885
                                // becomes 0x332A5885. Spans that do not ask for a highlight keep
                                // the previous paint color.
                                highlightPaint.color =
                                    it.getLinkColor() and 0xFFFFFF or 0x33000000
                            }

                            // Each line of the span gets a rect from the span start, or the line
                            // start, to the span end, or the last character of the line. Each rect
                            // is then grown by 2dp on every side.
                            for (currentLine in spanStartLine..spanEndLine) {
                                val lineBounds = Rect()
                                l.getLineBounds(currentLine, lineBounds)
                                when (currentLine) {
                                    spanStartLine -> {
                                        val horizontalStart = l.getPrimaryHorizontal(spanStart)
                                        lineBounds.left = horizontalStart.roundToInt()
                                    }
                                    else -> {
                                        val horizontalStart =
                                            l.getPrimaryHorizontal(l.getLineStart(currentLine))
                                        lineBounds.left = horizontalStart.roundToInt()
                                    }
                                }

                                when (currentLine) {
                                    spanEndLine -> {
                                        val horizontalEnd = l.getPrimaryHorizontal(spanEnd)
                                        lineBounds.right = horizontalEnd.roundToInt()
                                    }
                                    else -> {
                                        val horizontalEnd =
                                            l.getPrimaryHorizontal(l.getLineEnd(currentLine) - 1)
                                        lineBounds.right = horizontalEnd.roundToInt()
                                    }
                                }
                                lineBounds.inset(Screen.dp(-2f), Screen.dp(-2f))
                                path.addRect(RectF(lineBounds), Path.Direction.CW)
                            }
                            path.offset((view.paddingLeft + startOffset).toFloat(), 0f)
                            highlightPath = path
                            activeSpan = it
                            view.invalidate()
                            return true
                        }
                    }
                }

                return false
            }
            return false
        }

        fun setHighlightX(x: Float) {
            this.highlightX = x
        }

        fun setHighlightY(y: Float) {
            this.highlightY = y
        }

        /**
         * Returning false from these callbacks leaves all event handling to handleTouch.
         */
        override fun onDown(e: MotionEvent) = false
        override fun onShowPress(e: MotionEvent) = Unit
        override fun onSingleTapUp(e: MotionEvent) = false
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ) = false

        /**
         * A ClickableLinkSpan gets no long click unless longPressEnabled is true and its
         * long-press text is not empty. Other spans get onLongClick directly. The press state and
         * highlight are cleared afterwards, unless a ClickableLinkSpan returned early.
         */
        override fun onLongPress(e: MotionEvent) {
            if (activeSpan is ClickableLinkSpan) {
                val longText = (activeSpan as ClickableLinkSpan).getLongPressText()
                if (!longPressEnabled || TextUtils.isEmpty(longText)) {
                    return
                }
            }
            activeSpan?.onLongClick(view.context, view.view)
            activeSpan = null
            highlightPath = null
            view.invalidate()
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }
    }
}
