/*
 * Frame layout whose minimum height is derived from the measured width divided by ratio; a ratio
 * of 0 turns this off.
 */
package com.vk.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FrameLayoutMinRatio @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var ratio: Float = 0.toFloat()
        set(ratio) {
            field = ratio
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, a width of 300 px and a ratio of 1.5 set a minimum height of 200 px before
        // super.onMeasure runs.
        if (ratio != 0f) {
            minimumHeight = (MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
