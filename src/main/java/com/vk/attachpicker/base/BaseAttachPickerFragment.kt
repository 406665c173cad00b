package com.vk.attachpicker.base

import android.graphics.PorterDuff
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.im.R

/**
 * The base of the attach picker's screens: a screen that shows a list of items of one kind and
 * hands the picked one back to the screen that opened it. T is the item's type, VH the holder
 * of one row.
 */
abstract class BaseAttachPickerFragment<T, VH : RecyclerView.ViewHolder> : BaseFragment() {

    companion object {
        /**
         * Gives the picker's action bar a close icon in place of the back arrow. Without a support
         * action bar nothing changes.
         */
        @JvmStatic
        fun setupActionBar(activity: AppCompatActivity) {
            val bar = activity.supportActionBar ?: return
            bar.setDisplayHomeAsUpEnabled(true)
            ContextCompat.getDrawable(activity, R.drawable.ic_cancel_24)?.mutate()?.let {
                it.setColorFilter(ThemeHelper.resolveColor(R.attr.icon_outline_secondary), PorterDuff.Mode.SRC_IN)
                bar.setHomeAsUpIndicator(it)
            }
            bar.setHomeActionContentDescription(R.string.close)
        }
    }
}
