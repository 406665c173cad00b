/*
 * Text view that fits text into maxLines. When the text does not fit, or when forced, it cuts the
 * last shown line with an ellipsis and appends a suffix. setEllipsizedText stores the inputs and
 * zeroes lastWidth, so the next onMeasure rebuilds the text for the measured width, and later
 * passes at that width reuse it. buildEllipsizedText lays the text out with a StaticLayout, keeps
 * the lines before the last allowed one and shortens that line to leave room for the suffix. It
 * then copies the original spans onto the result.
 */
package com.vk.common.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

class TextViewEllipsizeEnd : AppCompatTextView {

    /**
     * Source text kept unshortened; the displayed text is always rebuilt from it.
     */
    private var text: CharSequence = ""
    private var suffix: CharSequence = ""

    private var forceEllipsis: Boolean = false
    private var lastWidth: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Rebuilding only when the width changes keeps the setText call here from repeating on
        // every measure pass.
        if (lastWidth != width) {
            lastWidth = width
            setText(buildEllipsizedText(lastWidth, text, suffix, forceEllipsis))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setEllipsizedText(text: CharSequence?, suffix: CharSequence?, forceEllipsis: Boolean) {
        this.text = text ?: ""
        this.suffix = suffix ?: ""
        this.forceEllipsis = forceEllipsis
        lastWidth = 0
        requestLayout()
    }

    private fun buildEllipsizedText(width: Int, text: CharSequence, suffix: CharSequence, forceEllipsis: Boolean): CharSequence {
        // Disables built-in ellipsizing so the already shortened text is not cut a second time.
        setEllipsize(null)
        if (text.length == 0)
            return text

        val viewWidth = width - compoundPaddingLeft - compoundPaddingRight
        val paint = paint
        val suffixWidth = paint.measureText(suffix.toString())
        val layout = StaticLayout(text, 0, text.length, paint, viewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val lineCount = layout.lineCount
        val maxLinesAllowed = maxLines
        var lineNumber = Math.min(lineCount, maxLinesAllowed) - 1
        val lineStart = layout.getLineStart(lineNumber)
        var lineEnd = lineStart
        // Extends the cut line to the next newline or the end of the text, so it can include text
        // past the last shown line, which the ellipsize call then trims.
        while (lineEnd >= 0 && lineEnd < text.length && text[lineEnd] != '\n') {
            lineEnd++
        }

        // When every line fits and nothing is forced, the text is returned unchanged and without
        // the suffix.
        val ellipsizable = maxLinesAllowed >= lineCount && !forceEllipsis
        if (ellipsizable)
            return text

        val trimmedLineText = text.subSequence(lineStart, lineEnd)

        // Reserves the suffix width on the line; for example, a viewWidth of 300 and a 40 px
        // suffix leave 260 px for the line text.
        val longLine = TextUtils.ellipsize(trimmedLineText, paint, viewWidth - suffixWidth, TextUtils.TruncateAt.END)

        // The suffix is added when the line was shortened, when the ellipsis is forced, or when
        // lines were dropped.
        val ellipsized = longLine.length < text.length - lineStart || forceEllipsis || maxLinesAllowed < lineCount

        val result = SpannableStringBuilder()
        result.append(text.toString(), 0, lineStart)
        if (!TextUtils.isEmpty(longLine))
            result.append(longLine.toString())

        if (text is Spanned) {
            val spS = text
            val spans = spS.getSpans(0, spS.length, Any::class.java)
            for (span in spans) {
                val start = spS.getSpanStart(span)
                val end = spS.getSpanEnd(span)
                val flags = spS.getSpanFlags(span)
                // Spans keep their original offsets, and their ends are clipped to the result
                // length; spans that start beyond the result are dropped.
                if (start <= result.length) {
                    result.setSpan(span, start, Math.min(end, result.length), flags)
                }
            }
        }
        if (!TextUtils.isEmpty(suffix) && ellipsized) {
            result.append(suffix)
        }
        return result
    }

}
