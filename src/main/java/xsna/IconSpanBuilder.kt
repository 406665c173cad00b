package xsna

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.core.util.ContextUtils

/**
 * An icon put inside a text: the drawable [iconRes] at its own size, tinted with a colour (or a
 * theme's colour attribute), placed on the line by its alignment and moved down by an offset.
 * Alignments: 0 the line's bottom, 1 the baseline, 2 the line's middle, 3 the middle of the text
 * (between the font's ascent and descent).
 */
class IconSpanBuilder(@DrawableRes private val iconRes: Int) {
    private var alignment = ALIGN_BASELINE
    private var tint: Int? = null
    @AttrRes private var tintAttr = 0
    private var offsetY = 0

    fun setAlignment(alignment: Int): IconSpanBuilder = apply { this.alignment = alignment }

    fun setTint(color: Int): IconSpanBuilder = apply { tint = color }

    fun setTintAttr(@AttrRes attr: Int): IconSpanBuilder = apply { tintAttr = attr }

    fun setOffsetY(px: Int): IconSpanBuilder = apply { offsetY = px }

    /** One character showing the icon; an icon that can't be had gives an empty text. */
    fun build(context: Context): CharSequence {
        val drawable = ContextCompat.getDrawable(context, iconRes)?.mutate() ?: return ""
        val color = tint ?: if (tintAttr != 0) ContextUtils.resolveColor(context, tintAttr) else null
        if (color != null) {
            DrawableCompat.setTint(drawable, color)
        }
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val text = SpannableString(" ")
        text.setSpan(IconSpan(drawable, alignment, offsetY), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** Draws the icon where its alignment puts it. */
    class IconSpan(val drawable: Drawable, val alignment: Int, val offsetY: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            drawable.bounds.width()

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val height = drawable.bounds.height()
            val iconTop = when (alignment) {
                ALIGN_BOTTOM -> bottom - height
                ALIGN_CENTER -> top + (bottom - top - height) / 2
                ALIGN_TEXT_CENTER -> {
                    val fm = paint.fontMetricsInt
                    y + (fm.ascent + fm.descent - height) / 2
                }
                else -> y - height
            }
            canvas.save()
            canvas.translate(x, (iconTop + offsetY).toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2
        const val ALIGN_TEXT_CENTER = 3
    }
}
