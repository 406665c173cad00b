package com.vk.music.ui.common

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A list part of one row, the given layout, whose clickable views (its buttons) report clicks to
 * [listener], which tells them apart by their ids.
 */
class ClickableLayoutAdapter(
    @LayoutRes layout: Int,
    private val listener: View.OnClickListener
) : StaticLayoutAdapter(layout) {

    override fun onViewCreated(view: View) {
        bindClicks(view)
    }

    private fun bindClicks(view: View) {
        if (view.isClickable) {
            view.setOnClickListener(listener)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                bindClicks(view.getChildAt(i))
            }
        }
    }
}
