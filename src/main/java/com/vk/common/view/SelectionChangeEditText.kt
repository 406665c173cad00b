/*
 * EditText that forwards each selection change to a single optional listener after the default
 * handling. Each call to setSelectionChangeListener replaces the previous listener.
 */
package com.vk.common.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

open class SelectionChangeEditText : AppCompatEditText {


    private var selectionChangeListener: SelectionChangeListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    // Selection
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (selectionChangeListener != null) {
            // selStart equals selEnd when only the cursor moved.
            selectionChangeListener!!.onSelectionChanged2(selStart, selEnd)
        }
    }

    fun setSelectionChangeListener(selectionChangeListener: SelectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener
    }

    interface SelectionChangeListener {
        fun onSelectionChanged2(selStart: Int, selEnd: Int)
    }

}
