/*
 * Inflates a community_text_live_item row and finds its three text views once. bind writes the
 * text live's title, text and author name, and keeps the text live; the single click listener set
 * at creation reports whichever text live was bound last.
 */
package com.vk.profile.ui.textlive

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.textlive.BaseTextLive
import com.vk.im.R

/**
 * A row of a text live: its title, its text and its author; a tap hands the text live to
 * [TextLiveClickListener].
 */
class TextLiveHolder(parent: ViewGroup, private val listener: TextLiveClickListener) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.community_text_live_item, parent, false)) {

    interface TextLiveClickListener {
        fun onTextLiveClick(live: BaseTextLive)
    }

    private val title = itemView.findViewById<TextView>(R.id.text_live_title)
    private val text = itemView.findViewById<TextView>(R.id.text_live_text)
    private val author = itemView.findViewById<TextView>(R.id.text_live_author)
    /**
     * Null until the first bind, so a tap before then reports nothing.
     */
    private var item: BaseTextLive? = null

    init {
        itemView.setOnClickListener { item?.let(listener::onTextLiveClick) }
    }

    fun bind(live: BaseTextLive) {
        item = live
        title.text = live.title
        text.text = live.text
        // A missing author shows as empty text rather than "null".
        author.text = live.author?.name.orEmpty()
    }
}
