package com.vk.im.ui.views.adapter

/**
 * An item of the messenger's lists, known to the list by its id.
 */
interface ListItem {
    fun getItemId(): Int
}
