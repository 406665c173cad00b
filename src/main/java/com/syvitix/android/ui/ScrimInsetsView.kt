package com.syvitix.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * The shade behind a player's controls: a dark band fading out from the bottom edge and, when
 * [setDrawTop] asks for it, one from the top edge, so white controls read over any picture.
 */
class ScrimInsetsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val top = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(SHADE, 0))
    private val bottom = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(SHADE, 0))
    private var drawTop = false

    fun setDrawTop(drawTop: Boolean) {
        if (this.drawTop != drawTop) {
            this.drawTop = drawTop
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val band = height / 4
        if (drawTop) {
            top.setBounds(0, 0, width, band)
            top.draw(canvas)
        }
        bottom.setBounds(0, height - band, width, height)
        bottom.draw(canvas)
    }

    companion object {
        private const val SHADE = 0x99000000.toInt()
    }
}
