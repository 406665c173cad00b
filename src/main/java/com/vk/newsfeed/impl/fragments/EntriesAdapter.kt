package com.vk.newsfeed.impl.fragments

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.lists.ListDataAdapter
import com.vk.newsfeed.impl.recycler.holders.post.PostTextHolder
import common.TimeFormatter
import app.FaveEntries

/**
 * The entries of an entries list screen: a post as the feed shows it, a bookmark as a row of its
 * title, its author and when it was saved, with a menu button.
 */
class EntriesAdapter : ListDataAdapter<NewsEntry, RecyclerView.ViewHolder>() {

    /** What the rows tell of their taps, and the resources they format their texts with. */
    class DisplayConfig(val listener: EntryListener, val resources: Resources)

    interface EntryListener {
        fun onArticleClick(article: ArticleAttachment)

        /** The menu of [newsEntry] was opened from [view]; [source] is the entry the row shows it for. */
        fun onMenuClick(view: View, newsEntry: NewsEntry, source: NewsEntry)
    }

    private var config: DisplayConfig? = null

    fun setDisplayConfig(config: DisplayConfig) {
        this.config = config
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        FAVE -> FaveHolder(LayoutInflater.from(parent.context).inflate(R.layout.fave_entry_item, parent, false))
        else -> PostTextHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = getItem(position)
        when (holder) {
            is FaveHolder -> holder.bind(entry as FaveEntry)
            is PostTextHolder -> holder.bind(entry as Post)
        }
    }

    private inner class FaveHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val menu: View = view.findViewById(R.id.fave_menu)

        fun bind(entry: FaveEntry) {
            val content = entry.faveItem.content
            title.text = FaveEntries.title(content)
            val saved = config?.let { TimeFormatter.formatDate(entry.faveItem.addedDate.toInt(), it.resources) }
            subtitle.text = listOfNotNull(entry.getOwner()?.name, saved).joinToString(" · ")
            itemView.setOnClickListener {
                if (content is ArticleAttachment) config?.listener?.onArticleClick(content)
            }
            menu.setOnClickListener { config?.listener?.onMenuClick(it, entry, entry) }
        }
    }

    private companion object {
        const val FAVE = 22
    }
}
