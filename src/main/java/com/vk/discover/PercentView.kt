/*
 * A view whose height is set from its width times ratio, for example width 400 with ratio 0.5
 * gives an exact height of 200. The ratio comes from the PercentView_ratio XML attribute or from
 * setRatio. When ratio is zero, negative or NaN, the view measures normally.
 */
package com.vk.discover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.im.R

class PercentView : View {

    private var ratio: Float = 0f

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    fun setRatio(ratio: Float) {
        // Height depends on ratio, so a new layout pass is requested only when the value actually
        // changes.
        if (this.ratio != ratio) {
            this.ratio = ratio
            requestLayout()
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val a = context?.obtainStyledAttributes(attrs, R.styleable.PercentView)
        a?.run {
            // Keeps the current ratio, initially 0, when the attribute is absent; recycle releases
            // the styled attributes.
            ratio = getFloat(R.styleable.PercentView_ratio, ratio)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Written as a negated comparison so NaN also falls through to default measuring.
        if (!(ratio > 0.0f)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((width * ratio).toInt(), MeasureSpec.EXACTLY)
            )
        }
    }

    companion object
}
