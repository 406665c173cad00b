/*
 * Shows one TextView button per ConversationBar.Button in a single horizontal row, with a fixed
 * gap between neighbours and optional caps on width and height. Setting buttons rebuilds the child
 * views, and each click hands its button to onButtonClickListener. Measuring first sizes children
 * with no limits. If the row then breaks a limit, the wider children are remeasured so they share
 * the leftover width evenly. Layout places the children left to right at their measured sizes, and
 * changing maximumWidth, maximumHeight or dividerSize requests a new layout.
 */
package com.vk.im.ui.views

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.engine.models.dialogs.ConversationBar
import com.vk.im.R

class ConversationBarButtonsView: ViewGroup {
    /**
     * Upper bound on the children's width in pixels. It comes from android:maxWidth and is
     * Integer.MAX_VALUE, meaning no cap, when that attribute is unset.
     */
    var maximumWidth: Int = 0
        set(value) {
            field = value
            relayout()
        }

    var maximumHeight: Int = 0
        set(value) {
            field = value
            relayout()
        }

    var dividerSize: Int = 0
        set(value) {
            field = value
            redraw()
        }

    /**
     * Replacing the list discards every existing child view and builds new ones in list order.
     */
    var buttons: List<ConversationBar.Button> = emptyList()
        set(value) {
            field = value
            rebuildButtons()
        }

    /**
     * Looked up at click time, so it may be set or changed after buttons; while it is null, clicks
     * do nothing.
     */
    var onButtonClickListener: ((ConversationBar.Button) -> Unit)? = null

    private lateinit var inflater: LayoutInflater

    constructor(context: Context): super(context) {
        initialize(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initialize(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initialize(context, attrs, defStyleAttr, 0)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Must be set before buttons is assigned, because rebuildButtons inflates through it.
        inflater = LayoutInflater.from(context)
        readAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ConversationBarButtonsView, defStyleAttr, defStyleRes)

        // Missing attributes leave both size caps at Integer.MAX_VALUE and the divider at 0; each
        // assignment goes through its setter.
        maximumWidth = a.getDimensionPixelSize(R.styleable.ConversationBarButtonsView_android_maxWidth, Integer.MAX_VALUE)
        maximumHeight = a.getDimensionPixelSize(R.styleable.ConversationBarButtonsView_android_maxHeight, Integer.MAX_VALUE)
        dividerSize = a.getDimensionPixelSize(R.styleable.ConversationBarButtonsView_vkim_divider_size, 0)

        a.recycle()
    }

    private fun relayout() {
        requestLayout()
        invalidate()
    }

    private fun redraw() {
        requestLayout()
        invalidate()
    }

    private fun rebuildButtons() {
        removeAllViews()
        for (button in buttons) {
            val view = createButtonView(button)
            val params = createButtonLayoutParams()
            // Each listener keeps its own button, so a click reports the button the view was built
            // from.
            view.setOnClickListener(ButtonClickListener(button, this))
            addView(view, params)
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingH = paddingLeft + paddingRight
        val paddingV = paddingTop + paddingBottom
        // Padding plus one divider between each pair of children. Example: padding 8+8, three
        // children and divider 4 give 16 + 2*4 = 24. The max keeps this at the padding alone when
        // there are no children.
        val minW = paddingH + Math.max(0, (childCount - 1) * dividerSize)
        val minH = paddingV + 0
        // early exit
        if (childCount == 0) {
            setMeasuredDimension(minW, minH)
            return // EXIT
        }
        // UNSPECIFIED, like any unknown mode, means no limit; AT_MOST and EXACTLY both use the
        // spec size as the limit.
        val innerW = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            else -> Int.MAX_VALUE
        }
        val innerH = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> Int.MAX_VALUE
        }
        // Room left for the children after padding and dividers, never negative, then capped by
        // maximumWidth and maximumHeight.
        val maxChildW = Math.max(0, innerW - minW)
        val maxChildH = Math.max(0, innerH - minH)

        val maxW = Math.min(maxChildW, maximumWidth)
        val maxH = Math.min(maxChildH, maximumHeight)

        // Try to measure with maximum possible precision
        measureChildrenUnbounded()
        var wantedW = minW + totalChildrenWidth()
        var wantedH = minH + maxChildHeight()
        // Check again
        if (wantedW > maxW || wantedH > maxH) {
            // If measurement can't satisfy constraints - remeasure child views
            shrinkChildrenToFit(maxW, maxH)
            wantedW = minW + totalChildrenWidth()
            wantedH = minH + maxChildHeight()
        }
        setMeasuredDimension(wantedW, wantedH)
    }

    private fun measureChildrenUnbounded() {
        val childWSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val childHSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.measure(childWSpec, childHSpec)
        }
    }

    private fun shrinkChildrenToFit(maxW: Int, maxH: Int) {
        // Even share of maxW for each child. onMeasure returns early for zero children, so the
        // divisor is at least 1.
        val maxWPerChild = maxW / childCount

        var constrainedChildCount = 0
        var sumW = 0
        // Children no wider than the share keep their size, and their widths are summed. Example:
        // maxW 300 and widths 50, 200 and 180 give a share of 100; only the 50 fits, so sumW is
        // 50.
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val w = child.measuredWidth
            if (w <= maxWPerChild) {
                constrainedChildCount++
                sumW += w
            }
        }

        // Local count of children wider than the share. It shadows the property, so the loop below
        // uses this.childCount to reach every child.
        val childCount = childCount - constrainedChildCount
        // Every child fits its share, so none is remeasured, even when it was the height limit
        // that was broken.
        if (childCount == 0) {
            return // EXIT
        }

        // Leftover width is split evenly among the wide children as an AT_MOST limit, with maxH
        // capping their height. In the example each gets (300 - 50) / 2 = 125.
        val childWSpec = MeasureSpec.makeMeasureSpec((maxW - sumW) / childCount, MeasureSpec.AT_MOST)
        val childHSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST)

        for (index in 0 until this.childCount) {
            val child = getChildAt(index)
            val w = child.measuredWidth
            // Tests the width from the unbounded pass, read before this child is remeasured, so it
            // picks the same children the counting loop skipped.
            if (w > maxWPerChild) {
                child.measure(childWSpec, childHSpec)
            }
        }
    }

    private fun totalChildrenWidth(): Int {
        var sum = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            sum += child.measuredWidth
        }
        return sum
    }

    private fun maxChildHeight(): Int {
        var max = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val h = child.measuredHeight
            max = Math.max(max, h)
        }
        return max
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children go left to right from the padding corner, all top-aligned, each at its measured
        // size.
        var childTop = paddingTop
        var childLeft = paddingLeft

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
            // The next child starts one divider after this child's right edge.
            childLeft = child.right + dividerSize
        }
    }

    private fun createButtonView(button: ConversationBar.Button): View {
        // PRIMARY gets the primary layout; every other layout value falls back to the secondary
        // one.
        return when (button.layout) {
            ConversationBar.ButtonLayout.PRIMARY -> createPrimaryButton(button)
            else -> createSecondaryButton(button)
        }
    }

    private fun createPrimaryButton(button: ConversationBar.Button): View {
        // Inflated without being attached. rebuildButtons then adds it with its own WRAP_CONTENT
        // params, which replace any params from the layout file.
        val view = inflater.inflate(R.layout.vkim_dialog_bar_button_primary, this, false) as TextView
        view.text = button.text
        return view
    }

    private fun createSecondaryButton(button: ConversationBar.Button): View {
        val view = inflater.inflate(R.layout.vkim_dialog_bar_button_secondary, this, false) as TextView
        view.text = button.text
        return view
    }

    private fun createButtonLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private class ButtonClickListener(
        val button: ConversationBar.Button,
        val view: ConversationBarButtonsView): View.OnClickListener {
        /**
         * Reads the parent's listener at click time and ignores the clicked View argument.
         */
        override fun onClick(v: View?) {
            view.onButtonClickListener?.invoke(button)
        }
    }
}
