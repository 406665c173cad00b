package common

import android.view.ViewGroup
import com.vk.dto.newsfeed.entries.Post
import com.vk.lists.ListDataAdapter
import com.vk.lists.ListDataSet
import com.vk.newsfeed.impl.recycler.holders.post.PostTextHolder

/** The rows of the post screen: each post as the feed shows it, its taps counted from [ref]. */
open class FeedDataAdapter(items: ListDataSet<FeedItem>, private val ref: String? = null) : ListDataAdapter<FeedItem, PostTextHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PostTextHolder(parent, ref)

    override fun onBindViewHolder(holder: PostTextHolder, position: Int) {
        (getItem(position).entry as? Post)?.let { holder.bind(it) }
    }
}
