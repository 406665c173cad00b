/*
 * Turns text marked with /c and /e into text with colored spans, and sets visibility or text on
 * views that may be null.
 */
package uitools

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/** Texts with colored parts, marked as /cAARRGGBB...text.../e. */
object ColoredText {
    /**
     * The lazy .*? ends each part at the nearest /e, so two marked parts stay separate; a /c with
     * no closing /e stays in the output as plain text.
     */
    private val mark = Regex("/c([0-9A-Fa-f]{8})(.*?)/e")

    @JvmStatic
    fun parse(text: String): CharSequence {
        val out = SpannableStringBuilder()
        var last = 0
        for (m in mark.findAll(text)) {
            out.append(text, last, m.range.first)
            val start = out.length
            out.append(m.groupValues[2])
            out.setSpan(ForegroundColorSpan(Color.parseColor("#" + m.groupValues[1])), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // range.last is inclusive, so plain copying resumes just past the closing /e.
            last = m.range.last + 1
        }
        return out.append(text, last, text.length)
    }
}

/** Null-safe setters of views that may not be there. */
object ViewExtensions {
    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }
}
