/*
 * Forwards each onTextChanged character sequence to the given lambda.
 */
package com.vk.im.ui.components.account.edit_password

import com.vk.core.util.SimpleTextWatcher

class PasswordTextWatcher(

        private val onChanged: (CharSequence) -> Unit

) : SimpleTextWatcher() {

    override fun onTextChanged(seq: CharSequence, start: Int, before: Int, after: Int) {
        onChanged(seq)
    }

}
