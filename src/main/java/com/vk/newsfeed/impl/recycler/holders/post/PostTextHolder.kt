package com.vk.newsfeed.impl.recycler.holders.post

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.newsfeed.api.requests.LikesAdd
import com.vk.newsfeed.api.requests.LikesDelete
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import com.vk.newsfeed.impl.domain.model.AddLikeAction
import com.vk.newsfeed.impl.domain.model.LikableItemType
import xsna.LikableItemId

/**
 * A post of the feed: its author, its text and its likes. The like button likes the post or
 * takes the like back at once and then sends it; the server's count replaces the local one, and
 * a failed request undoes the change.
 */
class PostTextHolder(parent: ViewGroup) : NewsEntryHolder<Post>(R.layout.news_post_item, parent) {
    private val author: TextView = itemView.findViewById(R.id.post_author)
    private val text: TextView = itemView.findViewById(R.id.post_text)
    private val likes: TextView = itemView.findViewById(R.id.post_likes)

    init {
        likes.setOnClickListener { item?.let { toggleLike(it) } }
    }

    override fun onBind(item: Post) {
        author.text = item.owner?.name.orEmpty()
        text.text = item.text
        text.visibility = if (item.text.isEmpty()) View.GONE else View.VISIBLE
        bindLikes(item)
    }

    private fun bindLikes(post: Post) {
        likes.text = post.likesCount.toString()
        likes.isSelected = post.isLiked
    }

    private fun toggleLike(post: Post) {
        val like = !post.isLiked
        post.setLiked(like)
        bindLikes(post)
        val request = if (like) {
            LikesAdd(AddLikeAction(LikableItemType.POST, LikableItemId(post.id.toLong()), post.ownerId, trackCode = post.trackData?.trackCode, triggerType = AddLikeAction.TriggerType.BUTTON))
        } else {
            LikesDelete(LikableItemType.POST, post.ownerId, post.id.toLong())
        }
        request.toUiObservable().subscribe({ count ->
            if (post.isLiked == like) post.likesCount = count
            if (item === post) bindLikes(post)
        }, {
            if (post.isLiked == like) post.setLiked(!like)
            if (item === post) bindLikes(post)
        })
    }
}
