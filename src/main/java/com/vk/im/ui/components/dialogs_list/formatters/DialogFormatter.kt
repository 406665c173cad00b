package com.vk.im.ui.components.dialogs_list.formatters

import android.text.SpannableStringBuilder

/**
 * Formats the text of a message kept for a dialog's input: a copy that keeps the text's spans,
 * so later edits of the field's text don't change the stored message.
 */
object DialogFormatter {

    @JvmStatic
    fun format(text: CharSequence): CharSequence = SpannableStringBuilder(text)
}
