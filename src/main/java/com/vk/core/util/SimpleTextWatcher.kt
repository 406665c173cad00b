package com.vk.core.util

import android.text.Editable
import android.text.TextWatcher

/**
 * A text watcher whose callbacks do nothing until a subclass overrides the ones it needs.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(seq: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(seq: CharSequence, start: Int, before: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
