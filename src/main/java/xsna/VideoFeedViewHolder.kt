/*
 * Binds a feed item's autoplay to the card's video list view and keeps it for boundAutoPlay until
 * recycle.
 */
package xsna

import androidx.recyclerview.widget.RecyclerView

/** Holds a feed card and the player bound to it. */
class VideoFeedViewHolder(private val view: VideoFeedItemView) : RecyclerView.ViewHolder(view) {
    private var autoPlay: AutoPlay? = null

    fun bind(item: VideoFeedItem, position: Int, callback: FeedVideoView.Callback) {
        autoPlay = item.autoPlay()
        view.getVideoListView().setCallback(callback)
        view.getVideoListView().bind(item.autoPlay(), position)
    }

    fun boundAutoPlay(): AutoPlay? = autoPlay

    fun feedItemView(): VideoFeedItemView = view

    fun recycle() {
        view.getVideoListView().release()
        // Cleared after the release, so boundAutoPlay returns null for a recycled card.
        autoPlay = null
    }
}
