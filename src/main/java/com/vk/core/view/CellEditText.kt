/*
 * Routes touches, focus and text of this LinearLayout to one inner EditText, and keeps that text
 * no longer than the number of cell views. A touch-down or a focus request hands focus to the
 * EditText and may show the keyboard. setText truncates the text and puts the cursor at its end.
 * SavedState writes the text into the Parcel after the superclass state, and restoring goes back
 * through setText.
 */
package com.vk.core.view

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.KeyboardUtils

class CellEditText : LinearLayout {

    private lateinit var editText: EditText
    private lateinit var cells: Array<TextView>

    var onEnterListener: OnEnterListener? = null

    protected constructor() : super(null)

    /**
     * Consumes ACTION_DOWN so every tap focuses the EditText and opens the keyboard; other actions
     * fall through to LinearLayout.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
            editText.requestFocus()
            KeyboardUtils.showKeyboard(editText)
            return true
        } else {
            return super.onTouchEvent(motionEvent)
        }
    }

    /**
     * The keyboard opens only for FOCUS_DOWN with no previous rect, which is what a plain
     * requestFocus() passes.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val isSuccess = editText.requestFocus(direction, previouslyFocusedRect)

        if (direction == View.FOCUS_DOWN && previouslyFocusedRect == null) {
            KeyboardUtils.showKeyboard(editText)
        }

        return isSuccess
    }

    fun setText(text: String) {
        var text = text
        // With 4 cells, "123456" becomes "1234", and the cursor then sits at index 4.
        if (text.length > cells.size) {
            text = text.substring(0, cells.size)
        }
        editText.setText(text)
        editText.setSelection(text.length)
    }

    fun getText(): String {
        return editText.text.toString()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val ss = SavedState(superState)
        ss.text = getText()
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Assumes the state came from onSaveInstanceState; a null text leaves the field unchanged.
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        ss.text?.let { setText(it) }
    }

    interface OnEnterListener

    class SavedState : BaseSavedState {
        var text: String? = null

        constructor(superState: Parcelable?) : super(superState)

        /**
         * The text is read after super has read its part, the same order writeToParcel writes
         * them.
         */
        constructor(parcel: Parcel?) : super(parcel) {
            text = parcel?.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        private val activeCellBackground = com.vk.ui.R.drawable.vkui_bg_default_active_cell
        private val inactiveCellBackground = com.vk.ui.R.drawable.vkui_bg_default_inactive_cell
    }
}
