package xsna

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import com.vk.core.util.Screen

/** Gaps of a fixed width inside a text. */
object SpaceSpans {
    /** A gap [widthDp] wide: one character that draws nothing. */
    @JvmStatic
    fun create(widthDp: Float): CharSequence {
        val text = SpannableString(" ")
        text.setSpan(SpaceSpan(Screen.dp(widthDp)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
    }
}
