/*
 * Sizes a frame to a fixed 1.25 height-to-width ratio, with the height never exceeding the screen
 * height.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.util.AttributeSet
import com.vk.core.util.Screen
import com.syvitix.android.ui.widget.RatioFrameLayout

class LiveCoverRatioLayout : RatioFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val ratio: Float = 1.25f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass uses the incoming specs; the second pass forces the computed height as an
        // exact size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = (width * ratio).toInt()

        // For example, a width of 1080 gives a height of 1350; on a screen 1280 tall, the height
        // is capped at 1280.
        val newHeight = if (height > Screen.height(context)) Screen.height(context) else height
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY))
    }
}
