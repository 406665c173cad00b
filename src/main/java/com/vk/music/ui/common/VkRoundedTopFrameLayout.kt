/*
 * A FrameLayout that draws itself and its children normally, then lets the delegate erase the
 * selected corners. onSizeChanged keeps the delegate's paths matched to the view's size.
 */
package com.vk.music.ui.common

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class VkRoundedTopFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The providers read the view's live width and height each time a path is built.
     */
    private val delegate = VkRoundedTopDelegate(this::getWidth, this::getHeight)

    override fun draw(canvas: Canvas) {
        // Content must be drawn first, because the CLEAR paint only removes pixels that already
        // exist.
        super.draw(canvas)

        delegate.draw(canvas)
    }

    val sides: Set<VkRoundedTopDelegate.CornerSide>
        get() = delegate.getSides()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        delegate.updatePaths(w, h, oldw, oldh)
    }

    fun setSides(sides: Set<VkRoundedTopDelegate.CornerSide>) {
        delegate.setSides(sides)
    }
}
