/*
 * A frame that fills its LinearLayout parent and, while ratio mode is on, passes the sizes from
 * its measure specs to updateRatioCallback on every measure pass before measuring as usual.
 */
package com.vk.newsfeed.impl.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.vk.im.R

class PrimaryVideoWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var ratioEnabled: Boolean = false

    /**
     * Defaults to a no-op; it receives the height first, then the width.
     */
    var updateRatioCallback: (Float, Float) -> Unit = { _, _-> }

    init {
        id = R.id.primaryVideoWrapper
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    fun setRatioEnabled(ratioEnabled: Boolean) {
        if (this.ratioEnabled != ratioEnabled) {
            this.ratioEnabled = ratioEnabled
            // Forces a new measure pass, so the callback runs promptly after ratio mode is turned
            // on; setting the same value again does nothing.
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are read from the specs whatever their mode, so an UNSPECIFIED spec may report 0.
        val fixedWidth = MeasureSpec.getSize(widthMeasureSpec)
        val fixedHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioEnabled) {
            updateRatioCallback.invoke(fixedHeight.toFloat(), fixedWidth.toFloat())
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
