/*
 * Text field that catches the Back key before the input method sees it. It hides the soft keyboard
 * for its window, notifies onKeyboardHidden if one is set, and consumes the event.
 */
package com.vk.cameraui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class BackEditText : EditText {

    var onKeyboardHidden: KeyboardHiddenListener? = null

    interface KeyboardHiddenListener {
        fun onHidden()
    }

    constructor(context: Context?, set: AttributeSet?, i: Int) : super(context, set, i)
    constructor(context: Context?, set: AttributeSet?) : super(context, set)
    constructor(context: Context?) : super(context)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true keeps Back from the IME and activity; other keys take the default path.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val inputManager: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(windowToken, 0)
            onKeyboardHidden?.onHidden()
            true
        } else super.onKeyPreIme(keyCode, event)
    }
}
