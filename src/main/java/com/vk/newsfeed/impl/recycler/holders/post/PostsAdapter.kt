package com.vk.newsfeed.impl.recycler.holders.post

import android.view.ViewGroup
import com.vk.dto.newsfeed.entries.Post
import com.vk.lists.ListDataAdapter

/** The feed's posts, one holder each. */
class PostsAdapter : ListDataAdapter<Post, PostTextHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PostTextHolder(parent)

    override fun onBindViewHolder(holder: PostTextHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
