/*
 * Shows the feed's videos as full-size pages and gives autoplay each page's player by position.
 * setItems replaces the list and addItems appends to it. Every bound holder is tracked, so release
 * can recycle those still on screen.
 */
package xsna

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The feed's videos, one card each. A tap on a card's action goes to [clickListener] with the
 * action as the view's tag; [sectionId] is the section the feed shows.
 */
class VideoFeedAdapter(
    private val clickListener: View.OnClickListener,
    private val callback: FeedVideoView.Callback,
    val sectionId: String,
    private val recycler: () -> RecyclerView,
) : RecyclerView.Adapter<VideoFeedViewHolder>(), AutoPlayDataSource {
    private val items = ArrayList<VideoFeedItem>()
    private val holders = HashSet<VideoFeedViewHolder>()

    fun setItems(list: List<VideoFeedItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<VideoFeedItem>) {
        val start = items.size
        // An item whose player is the very same instance as one already listed is dropped. With 3
        // items and a page of 4 holding one such repeat, 3 are inserted at positions 3 to 5.
        val fresh = list.filter { item -> items.none { it.autoPlay() === item.autoPlay() } }
        items.addAll(fresh)
        notifyItemRangeInserted(start, fresh.size)
    }

    fun size(): Int = items.size

    fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = VIDEO_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoFeedViewHolder = createHolder(parent.context)

    override fun onBindViewHolder(holder: VideoFeedViewHolder, position: Int) {
        holders.add(holder)
        holder.bind(items[position], position, callback)
        // The tag gives the click listener the card's bind-time position. It stays valid because
        // items are only appended or all replaced.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onViewRecycled(holder: VideoFeedViewHolder) {
        holder.recycle()
        holders.remove(holder)
    }

    /**
     * Positions outside the list give null.
     */
    override fun autoPlayAt(position: Int): AutoPlay? = items.getOrNull(position)?.autoPlay()

    override fun recyclerView(): RecyclerView? = recycler()

    fun release() {
        holders.forEach { it.recycle() }
        holders.clear()
    }

    companion object {
        const val VIDEO_VIEW_TYPE = 0

        fun createHolder(context: Context): VideoFeedViewHolder {
            val view = VideoFeedItemView(context)
            // Matching the parent in both directions makes each card a page as large as the list.
            view.layoutParams = RecyclerView.LayoutParams(-1, -1)
            return VideoFeedViewHolder(view)
        }
    }
}
