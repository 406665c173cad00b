package shared

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import com.vk.core.util.Screen

/** Fixed gaps inside a line of text. */
object SpaceSpans {

    /** One character of text that takes [widthDp] dp of the line and draws nothing. */
    fun create(widthDp: Float): CharSequence =
        SpannableString(" ").apply { setSpan(SpaceSpan(Screen.dp(widthDp)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) = Unit
    }
}
