/*
 * Builds a square Drawable, 20 dp on each side, that draws a filled circle with the count centred
 * inside it. getIcon converts that size to pixels for the current display and sets the bounds
 * itself, so the drawable can be attached beside a button's text straight away.
 */
package xsna

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * A round badge with a number, shown after the text of a button: how many items the button acts
 * on. No badge for 0.
 */
class CounterIconProvider(private val context: Context) {

    fun getIcon(count: Int): Drawable? {
        // Negative counts give no badge either.
        if (count <= 0) return null
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
        return CounterDrawable(count.toString(), size).apply { setBounds(0, 0, size, size) }
    }

    class CounterDrawable(val text: String, private val size: Int) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2688EB.toInt() }
        private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textAlign = Paint.Align.CENTER
            // The text height is tied to the badge size: for a 60 px badge the text is 36 px.
            textSize = size * 0.6f
        }

        override fun draw(canvas: Canvas) {
            // The radius is half the bounds' width, so the circle fills square bounds edge to
            // edge.
            val r = bounds.width() / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, circle)
            // Text is drawn from its baseline, and shifting the baseline by half of descent plus
            // ascent centres the glyphs vertically. For example, with ascent -9 and descent 3, the
            // baseline sits 3 px below the centre.
            val y = bounds.exactCenterY() - (label.descent() + label.ascent()) / 2
            canvas.drawText(text, bounds.exactCenterX(), y, label)
        }

        override fun getIntrinsicWidth(): Int = size

        override fun getIntrinsicHeight(): Int = size

        /**
         * Alpha is applied to both paints, so the circle and the number fade together.
         */
        override fun setAlpha(alpha: Int) {
            circle.alpha = alpha
            label.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            circle.colorFilter = colorFilter
            label.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
