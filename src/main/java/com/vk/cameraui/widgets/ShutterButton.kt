/*
 * Draws the shutter as a circle, filled or outlined, with an optional bitmap or drawable icon in
 * the middle. A progress arc is drawn over the circle's edge. All the look comes from the current
 * [ButtonConfig]; setting either the config or progress redraws the view. The circle's centre is
 * fixed horizontally by the view's width and vertically by the config's top margin.
 */
package com.vk.cameraui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen

/** The camera screen's round shutter; it draws the [ButtonConfig] of the mode it stands in. */
class ShutterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Pixel sizes are computed once, when the object is first used.
     */
    object ShutterSizes {
        val small: Float = Screen.dp(64f).toFloat()
        val large: Float = Screen.dp(80f).toFloat()
    }

    /** How one state of the shutter looks: its circle, icon or label, and whether it takes taps. */
    class ButtonConfig {
        var label: String? = null
        var isEnabled: Boolean = true
        var isClickable: Boolean = false
        var isFullWidth: Boolean = false
        var isFilled: Boolean = false
        var isOutline: Boolean = false
        var isProcessing: Boolean = false
        var margins: Rect = Rect()
        var padding: Rect = Rect()
        var color: Int = Color.WHITE
        var textColor: Int = Color.BLACK
        var iconSize: Int = 255
        var icon: Bitmap? = null
        var iconDrawable: Drawable? = null
        var recordingDrawable: Drawable? = null
        var diameter: Float = ShutterSizes.small
        var borderWidth: Int = 0
        var size: Int = 0
    }

    /**
     * Copies the config's enabled flag onto the view itself before redrawing.
     */
    var config: ButtonConfig = ButtonConfig()
        set(value) {
            field = value
            isEnabled = value.isEnabled
            invalidate()
        }

    /** The share of the recording done, 0 to 1, drawn as an arc around the circle. */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val c = config
        val cx = width / 2f
        // The circle hangs from the top margin rather than being centred in the view's height.
        val cy = c.margins.top + c.diameter / 2f
        paint.color = c.color
        // A disabled config draws at half alpha.
        paint.alpha = if (c.isEnabled) 255 else 128
        paint.style = if (c.isFilled) Paint.Style.FILL else Paint.Style.STROKE
        // The stroke is at least 1 dp even when borderWidth is 0.
        paint.strokeWidth = Screen.dp(c.borderWidth.coerceAtLeast(1)).toFloat()
        canvas.drawCircle(cx, cy, c.diameter / 2f, paint)
        if (progress > 0f) {
            val r = c.diameter / 2f
            paint.style = Paint.Style.STROKE
            // The arc starts at 12 o'clock and sweeps clockwise. For example, progress 0.25 draws
            // 90° using the circle's colour and alpha.
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90f, 360f * progress, false, paint)
        }
        c.icon?.let {
            // iconSize serves as the bitmap's alpha, from 0 to 255; the default 255 draws it
            // opaque.
            paint.alpha = c.iconSize
            canvas.drawBitmap(it, cx - it.width / 2f, cy - it.height / 2f, paint)
        }
        c.iconDrawable?.let {
            // Drawables with no intrinsic size report -1; clamping to 0 gives them empty bounds at
            // the centre.
            val w = it.intrinsicWidth.coerceAtLeast(0)
            val h = it.intrinsicHeight.coerceAtLeast(0)
            it.setBounds((cx - w / 2f).toInt(), (cy - h / 2f).toInt(), (cx + w / 2f).toInt(), (cy + h / 2f).toInt())
            it.draw(canvas)
        }
    }
}
