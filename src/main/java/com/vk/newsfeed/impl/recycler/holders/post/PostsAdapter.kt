package com.vk.newsfeed.impl.recycler.holders.post

import android.view.ViewGroup
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.lists.ListDataAdapter
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import com.vk.newsfeed.impl.recycler.holders.groups.GroupsSuggestionsHolder

/** The feed's entries, one holder each: posts, and strips of suggested communities. */
class PostsAdapter(private val ref: String? = null) : ListDataAdapter<NewsEntry, NewsEntryHolder<*>>() {

    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsEntryHolder<*> = when (viewType) {
        GroupsSuggestions.TYPE -> GroupsSuggestionsHolder(parent).also { it.setRef(ref) }
        else -> PostTextHolder(parent, ref)
    }

    override fun onBindViewHolder(holder: NewsEntryHolder<*>, position: Int) {
        when (holder) {
            is GroupsSuggestionsHolder -> holder.bind(getItem(position) as GroupsSuggestions)
            is PostTextHolder -> holder.bind(getItem(position) as Post)
        }
    }

    /** Drops [entry] from the list, if it is there (an entry with nothing left to show). */
    fun removeEntry(entry: NewsEntry) {
        val index = dataSet.list.indexOf(entry)
        if (index >= 0) dataSet.removeAt(index)
    }
}
