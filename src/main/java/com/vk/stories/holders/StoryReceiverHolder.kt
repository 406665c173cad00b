package com.vk.stories.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.stories.receivers.StoryReceiver

/**
 * A row of a chat to send the story to; a tap flips its check and hands the row's position, the
 * new check and the chat's id to [onToggle].
 */
class StoryReceiverHolder(
    parent: ViewGroup,
    private val onToggle: (Int, Boolean, Int) -> Any?,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.story_receiver_item, parent, false)) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.title)
    private val check: CheckBox = itemView.findViewById<CheckBox>(R.id.check)
    private var receiver: StoryReceiver? = null

    init {
        itemView.setOnClickListener {
            val item = receiver ?: return@setOnClickListener
            item.isChecked = !item.isChecked
            check.isChecked = item.isChecked
            onToggle(bindingAdapterPosition, item.isChecked, item.getId())
        }
    }

    fun bind(item: StoryReceiver) {
        receiver = item
        title.text = item.title
        check.isChecked = item.isChecked
    }
}
