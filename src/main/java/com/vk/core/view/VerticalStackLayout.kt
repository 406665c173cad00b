/*
 * Lays out children in one column stacked upward from the bottom edge, with the last child lowest
 * and all children aligned to the start padding. Children with GONE visibility take no space. Each
 * child's spacing attribute, held in StackLayoutParams, shifts the child above it down so the two
 * overlap. Measuring sums the child heights minus spacing and, for non-exact specs, reports the
 * widest child and that overlapped total.
 */
package com.vk.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

class VerticalStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ViewGroup(context, attrs, defStyleAttr) {
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return StackLayoutParams(getContext(), attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = getPaddingStart()
        // The bottom is relative to this view, so it starts at its height minus the bottom
        // padding.
        var bottom = b - t - getPaddingBottom()
        // Children are stacked upwards from the bottom; spacing makes neighbours overlap
        var i = getChildCount() - 1
        while (i >= 0) {
            val view = getChildAt(i)
            val params = view.getLayoutParams()
            var spacing = 0f
            // Children whose params were built in code rather than inflated from XML may carry
            // plain LayoutParams; they count as spacing 0.
            if (params is StackLayoutParams) {
                spacing = params.spacing
            }
            if (view.getVisibility() != GONE) {
                val width = view.getMeasuredWidth()
                val height = view.getMeasuredHeight()
                view.layout(left, bottom - height, left + width, bottom)
                // With a lower child 100px tall and spacing 20, the next child up ends 80px above
                // the bottom, so the two overlap by 20px.
                bottom -= (height - spacing.toInt())
            }
            i--
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMeasuredSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightMeasuredSpecMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val widthMeasure: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMeasure: Int = MeasureSpec.getSize(heightMeasureSpec)
        // Children are measured against the parent's specs before their sizes are summed.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var desiredWidth = 0
        var desiredHeight = 0
        var i = getChildCount() - 1
        while (i >= 0) {
            val view = getChildAt(i)
            if (view.getVisibility() != GONE) {
                desiredWidth = max(desiredWidth, view.getMeasuredWidth())
                // Every visible child except the bottom-most one subtracts its own spacing:
                // heights 100 and 80 with spacing 10 on the upper child give 170.
                if (desiredHeight > 0) {
                    val spacing = view.getLayoutParams()
                    var itemSpacing = 0f
                    if (spacing is StackLayoutParams) {
                        itemSpacing = spacing.spacing
                    }
                    desiredHeight -= itemSpacing.toInt()
                }
                desiredHeight += view.getMeasuredHeight()
            }
            i--
        }
        setMeasuredDimension(
            (if (widthMeasuredSpecMode == MeasureSpec.EXACTLY) widthMeasure else desiredWidth),
            (if (heightMeasuredSpecMode == MeasureSpec.EXACTLY) heightMeasure else desiredHeight)
        )
    }

    @SuppressLint("CustomViewStyleable")
    class StackLayoutParams(
        context: Context, attrs: AttributeSet?
    ) : LayoutParams(context, attrs) {
        /**
         * Set only from XML attributes in init.
         */
        var spacing: Float = 0f
            private set

        init {
            // A missing attribute gives 0; getDimension returns pixels as a float. recycle sits in
            // finally so the TypedArray is released even if reading throws.
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalStackLayout_Layout)
            try {
                spacing = array.getDimension(R.styleable.VerticalStackLayout_Layout_spacing, 0f)
            } finally {
                array.recycle()
            }
        }
    }
}
