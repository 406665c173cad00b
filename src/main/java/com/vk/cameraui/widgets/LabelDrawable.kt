/*
 * Draws a line of 15 dp text followed by an optional icon, with the pair centred in the drawable's
 * bounds. The intrinsic size adds the text width, the gap and the icon width, and takes the taller
 * of text and icon. Alpha reaches both the text and the icon; the colour filter reaches only the
 * text.
 */
package com.vk.cameraui.widgets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.vk.core.util.Screen

/** A text [label] followed by an [icon], [spacing] dp apart, drawn as one drawable. */
class LabelDrawable(
    private val label: String,
    private val icon: Drawable?,
    private val spacing: Int,
    typeface: Typeface? = null
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = Screen.dp(15f).toFloat()
        this.typeface = typeface
    }

    /**
     * The spacing is in dp and is converted to pixels once, at construction.
     */
    private val gap = Screen.dp(spacing)

    override fun getIntrinsicWidth(): Int = paint.measureText(label).toInt() + gap + (icon?.intrinsicWidth ?: 0)

    /**
     * The text height is descent minus ascent, since ascent is negative; the taller of text and
     * icon wins.
     */
    override fun getIntrinsicHeight(): Int = maxOf((paint.descent() - paint.ascent()).toInt(), icon?.intrinsicHeight ?: 0)

    override fun draw(canvas: Canvas) {
        val b = bounds
        val textWidth = paint.measureText(label)
        // Starts the text half the full label width left of centre, so text, gap and icon are
        // centred together.
        val left = b.exactCenterX() - intrinsicWidth / 2f
        // The baseline sits at centre minus (descent + ascent) / 2, which centres the text
        // vertically. For example, ascent -14 and descent 4 put the baseline 5 px below the
        // centre.
        canvas.drawText(label, left, b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f, paint)
        icon?.let {
            val iconLeft = (left + textWidth + gap).toInt()
            val top = (b.exactCenterY() - it.intrinsicHeight / 2f).toInt()
            it.setBounds(iconLeft, top, iconLeft + it.intrinsicWidth, top + it.intrinsicHeight)
            it.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        icon?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
