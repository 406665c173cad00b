/*
 * Frame layout that can force a fixed width-to-height ratio on itself. Ratio and orientation are
 * read from XML attributes at construction and can be changed later through setters. Each setter
 * stores the value and calls requestLayout, and onMeasure then rewrites the incoming measure specs
 * before handing them to FrameLayout. A ratio of zero, the default, leaves measurement untouched.
 */
package com.vk.newsfeed.html5

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.im.R

open class SimpleRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Width divided by height; zero or negative disables the ratio logic in onMeasure.
     */
    private var ratio: Float = 0.toFloat()
    private var orientation = 1
    private var maxWidth = Integer.MAX_VALUE

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val ar = context.obtainStyledAttributes(attrs, R.styleable.SimpleRatioFrameLayout)
        if (ar != null) {
            // The current field values serve as defaults, so missing attributes keep ratio 0 and
            // orientation 1 (vertical).
            ratio = ar.getFloat(1, ratio)
            orientation = ar.getInt(0, orientation)
            ar.recycle()
        }
    }

    fun setRatio(ratio: Float) {
        if (this.ratio != ratio) {
            this.ratio = ratio
            requestLayout()
        }
    }

    fun setOrientation(orientation: Int) {
        // Values other than 0 and 1 are ignored; an accepted value triggers layout even when it is
        // unchanged.
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation
            requestLayout()
        }
    }

    fun setMaxWidth(maxWidth: Int) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth
            requestLayout()
        }
    }

    // With a positive ratio, one dimension is derived from the other (width clamped to maxWidth first).
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (ratio > 0) {
            val sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            if (sizeWidth > maxWidth) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY)
            }
            when (orientation) {
                // Height is width divided by ratio, truncated: width 600 with ratio 1.5 gives an
                // exact height of 400.
                ORIENTATION_HORIZONTAL -> heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((View.MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(), View.MeasureSpec.EXACTLY)
                ORIENTATION_VERTICAL -> {
                    val sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec)
                    // Width is height divided by ratio: height 400 with ratio 2 gives an exact
                    // width of 200.
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((sizeHeight / ratio).toInt(), View.MeasureSpec.EXACTLY)
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        val ORIENTATION_HORIZONTAL = 0
        val ORIENTATION_VERTICAL = 1
    }
}
