/*
 * Measures and places children in one left-to-right row along the top padding. onMeasure sizes
 * each visible non-fluid child at the width it asks for and sums the width used, then measures the
 * fluid child against what remains. onLayout places the start group from the left padding and the
 * end group after it, using the measured widths, so it relies on the measure pass that comes
 * before it.
 */
package com.vk.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out in a row. The fluid child (the first whose LayoutParams are fluid, else
 * the first child) gets the width the others leave; the others take the width they ask for.
 * Children whose gravity is END sit at the row's end, in their order; the others start it.
 */
open class FluidHorizontalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    open class LayoutParams : MarginLayoutParams {
        /**
         * When several children are marked, getFluidView takes the first in child order.
         */
        var isFluid: Boolean = false

        /** Gravity.END puts the child at the row's end; any other value at its start. */
        @JvmField
        var gravity: Int = Gravity.NO_GRAVITY

        constructor(width: Int, height: Int) : super(width, height)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    /**
     * With no child marked it falls back to child 0, and with no children it throws
     * IllegalStateException; onMeasure checks childCount before calling it.
     */
    fun getFluidView(): View {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if ((child.layoutParams as? LayoutParams)?.isFluid == true) return child
        }
        return getChildAt(0) ?: throw IllegalStateException("FluidHorizontalLayout has no children")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val fluid = if (childCount > 0) getFluidView() else null
        var used = paddingLeft + paddingRight
        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The fluid child is skipped here so it is measured last, against the width the others
            // leave; GONE children take no room.
            if (child === fluid || child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            used += child.measuredWidth + lp.leftMargin + lp.rightMargin
            maxHeight = max(maxHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        if (fluid != null && fluid.visibility != View.GONE) {
            val lp = fluid.layoutParams as MarginLayoutParams
            val available = max(0, widthSize - used - lp.leftMargin - lp.rightMargin)
            // Example: exact width 300, no padding, and other children 40 and 60 wide without
            // margins: available is 200, so MATCH_PARENT gets EXACTLY 200, a fixed 250 gets
            // EXACTLY 200, and WRAP_CONTENT gets AT_MOST 200. An UNSPECIFIED width leaves the
            // child's own request to decide.
            val fluidWidthSpec = when {
                widthMode == MeasureSpec.UNSPECIFIED -> getChildMeasureSpec(widthMeasureSpec, used + lp.leftMargin + lp.rightMargin, lp.width)
                lp.width == ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY)
                lp.width >= 0 -> MeasureSpec.makeMeasureSpec(minOf(lp.width, available), MeasureSpec.EXACTLY)
                else -> MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
            }
            val fluidHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height)
            fluid.measure(fluidWidthSpec, fluidHeightSpec)
            used += fluid.measuredWidth + lp.leftMargin + lp.rightMargin
            maxHeight = max(maxHeight, fluid.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        val width = resolveSize(max(used, suggestedMinimumWidth), widthMeasureSpec)
        val height = resolveSize(max(maxHeight + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val shown = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
        val (atEnd, atStart) = shown.partition { isAtEnd(it) }
        var x = paddingLeft
        for (child in atStart) {
            x = place(child, x)
        }
        // End children sit flush right when they fit after the start ones; otherwise they follow
        // them directly. Example: width 300, no right padding, start children ending at 150 and
        // end children 80 wide in all give x = max(150, 220) = 220.
        x = max(x, r - l - paddingRight - atEnd.sumOf { widthWithMargins(it) })
        for (child in atEnd) {
            x = place(child, x)
        }
    }

    private fun isAtEnd(child: View): Boolean {
        val gravity = (child.layoutParams as? LayoutParams)?.gravity ?: return false
        // END is resolved with the layout direction, so it counts only left-to-right
        // (right-to-left turns it into LEFT), while a plain RIGHT counts in both directions.
        val absolute = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        return absolute == Gravity.RIGHT
    }

    private fun widthWithMargins(child: View): Int {
        val lp = child.layoutParams as MarginLayoutParams
        return child.measuredWidth + lp.leftMargin + lp.rightMargin
    }

    /**
     * Tops align at the top padding plus the top margin, with no vertical centring; the return
     * value is the x just past the right margin.
     */
    private fun place(child: View, start: Int): Int {
        val lp = child.layoutParams as MarginLayoutParams
        val left = start + lp.leftMargin
        val top = paddingTop + lp.topMargin
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        return left + child.measuredWidth + lp.rightMargin
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams = LayoutParams(p)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams
}
