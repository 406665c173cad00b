package com.vk.attachpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.im.R

/**
 * The picker's done button: its title and, once something is picked, how many items are picked.
 */
open class AttachCounterView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val countView: TextView

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.attach_counter_view, this, true)
        countView = findViewById(R.id.attach_counter_count_text_view)
    }

    /** Shows [count] beside the title; a count of 0 or less shows none. */
    open fun setCount(count: Int) {
        countView.text = count.toString()
        countView.visibility = if (count > 0) VISIBLE else GONE
    }
}
