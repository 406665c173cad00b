/*
 * Shows a picker button whose look follows the selected count. At zero it is a white button with
 * blue cancel text; above zero it is a blue button with white attach text. Each constructor caches
 * the title view and then forces the zero state, so a new view always starts as cancel.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.vk.attachpicker.widget.AttachCounterView
import com.vk.core.util.ColorUtils
import com.vk.im.R

class CancelableAttachCounterView : AttachCounterView {
    /**
     * Must be assigned in every constructor before resetCount runs, since the overridden setCount
     * reads it.
     */
    private val titleView: TextView

    constructor(context: Context?) : super(context) {
        titleView = findViewById(R.id.attach_counter_title_text_view) as TextView
        resetCount()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        titleView = findViewById(R.id.attach_counter_title_text_view) as TextView
        resetCount()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        titleView = findViewById(R.id.attach_counter_title_text_view) as TextView
        resetCount()
    }

    private fun resetCount() {
        setCount(0)
    }

    /**
     * Calls the base setCount first, then swaps background, text color and label; any nonzero
     * count, negative included, gets the attach style.
     */
    override fun setCount(count: Int) {
        super.setCount(count)
        if (count == 0) {
            setBackgroundResource(R.drawable.picker_btn_white)
            titleView.setTextColor(ColorUtils.getColor(context, R.color.picker_blue))
            titleView.setText(R.string.picker_cancel)
        } else {
            setBackgroundResource(R.drawable.picker_btn_blue)
            titleView.setTextColor(ColorUtils.getColor(context, R.color.white))
            titleView.setText(R.string.picker_attach_button)
        }
    }
}
