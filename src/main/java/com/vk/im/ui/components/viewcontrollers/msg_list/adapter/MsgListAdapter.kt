package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import androidx.recyclerview.widget.RecyclerView
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.MsgListItem

/**
 * The adapter of a chat's message list: it tells the entry at each position, which the list's
 * decoration reads to space the entries.
 */
abstract class MsgListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The entry at [position], null outside the list. */
    abstract fun getItemAt(position: Int): MsgListItem?

    /** Whether the entry at [position] takes no gap below it: the last one has nothing below. */
    open fun isOffsetIgnored(position: Int): Boolean = position >= itemCount - 1
}
