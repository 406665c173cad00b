package shared

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import androidx.appcompat.content.res.AppCompatResources
import com.vk.core.util.Screen

/**
 * Builds one character of text that shows a drawable inside a line: with a gap on each side, a
 * vertical padding that shrinks it into the line's height, and its place in the line
 * ([ALIGN_BOTTOM], [ALIGN_BASELINE], else centred on the line).
 */
class DrawableSpanBuilder(private val drawableRes: Int) {
    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var alignment = ALIGN_CENTER

    /** A gap of 2 dp on each side of the drawable. */
    fun withHorizontalPadding(): DrawableSpanBuilder = apply { horizontalPadding = Screen.dp(2) }

    fun withAlignment(alignment: Int): DrawableSpanBuilder = apply { this.alignment = alignment }

    fun withVerticalPadding(padding: Int): DrawableSpanBuilder = apply { verticalPadding = padding }

    fun build(context: Context): CharSequence {
        val drawable = AppCompatResources.getDrawable(context, drawableRes)?.mutate() ?: return ""
        return SpannableString(" ").apply {
            setSpan(DrawableSpan(drawable, horizontalPadding, verticalPadding, alignment), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private class DrawableSpan(
        private val drawable: Drawable,
        private val horizontalPadding: Int,
        private val verticalPadding: Int,
        private val alignment: Int,
    ) : ReplacementSpan() {

        /** The drawable's side: its own height, less the vertical padding, within the line. */
        private fun side(paint: Paint): Int {
            val line = paint.fontMetricsInt.let { it.descent - it.ascent }
            return (minOf(drawable.intrinsicHeight.takeIf { it > 0 } ?: line, line) - 2 * verticalPadding).coerceAtLeast(1)
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            side(paint) + 2 * horizontalPadding

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val side = side(paint)
            val drawableTop = when (alignment) {
                ALIGN_BOTTOM -> bottom - side
                ALIGN_BASELINE -> y - side
                else -> top + (bottom - top - side) / 2
            }
            val left = (x + horizontalPadding).toInt()
            drawable.setBounds(left, drawableTop, left + side, drawableTop + side)
            drawable.draw(canvas)
        }
    }

    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2
    }
}
