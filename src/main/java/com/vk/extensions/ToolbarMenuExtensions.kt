package com.vk.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/** A tap on an item of the toolbar's menu runs [action]; its result tells whether it was handled. */
fun Toolbar.onMenuItemClick(action: (MenuItem) -> Boolean) {
    setOnMenuItemClickListener { action(it) }
}
