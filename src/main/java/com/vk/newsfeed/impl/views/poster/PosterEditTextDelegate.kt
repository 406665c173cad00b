package com.vk.newsfeed.impl.views.poster

import android.graphics.Color
import android.text.InputFilter
import android.widget.EditText
import com.vk.dto.newsfeed.entries.Poster
import com.vk.mentions.MentionSpan

/**
 * The poster text field's rules: the poster's length and line limits, a hint in the text's colour
 * at half strength, and, with mentions parsing on, the mention under the cursor marked selected.
 */
class PosterEditTextDelegate(private val editText: EditText) {

    private var withMentionsParsing = false

    /** Limits the text to the poster's length and lines. */
    fun setConstants(constants: Poster.Constants) {
        val others = editText.filters.filterNot { it is InputFilter.LengthFilter }
        editText.filters = (others + InputFilter.LengthFilter(constants.maxTextLength)).toTypedArray()
        editText.maxLines = constants.maxLines
    }

    /** The hint follows the text's colour at half its opacity, so it reads on every background. */
    fun setTextColor(color: Int) {
        editText.setHintTextColor(Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color)))
    }

    fun setWithMentionsParsing(withMentionsParsing: Boolean) {
        this.withMentionsParsing = withMentionsParsing
    }

    /** Marks the mentions that hold [position] as selected and all others as not. */
    fun onSelectionChanged(position: Int) {
        if (!withMentionsParsing) return
        val text = editText.text ?: return
        for (span in text.getSpans(0, text.length, MentionSpan::class.java)) {
            span.setMentionSelected(position > text.getSpanStart(span) && position < text.getSpanEnd(span))
        }
    }
}
