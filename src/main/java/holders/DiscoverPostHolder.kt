/*
 * Binds one discover item into a cell made from the config's layout and keeps it in item. The
 * click listeners are set once in init and read item when tapped, so they act on the item bound
 * last. The image is loaded off the main thread, and each bind drops the previous load. Refresh
 * repeats the whole bind, while reaction changes update only the like mark.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.discover.DiscoverUiConfig
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.imageloader.ImageLoader
import com.vk.log.L
import discoverui.DiscoverItemsHost
import discoverui.LazyLoadListener
import discoverui.LazyLoadState
import feeddata.FeedDataProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import reactions.ReactionState
import reactions.ReactionsHelper
import reactions.ReactionsModel
import reactionsui.ReactionableViewHolder

/**
 * A cell of the discover grid: the item's author, picture, text and likes, as the design variant
 * [config] shows them. A tap opens the item, the menu button the post's menu, the likes turn the like.
 */
class DiscoverPostHolder(
    parent: ViewGroup,
    private val config: DiscoverUiConfig,
    private val host: DiscoverItemsHost,
    private val callback: Callback,
    private val dataProvider: FeedDataProvider,
    private val lazyLoadListener: LazyLoadListener,
    private val reactions: ReactionsHelper
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(config.layoutRes, parent, false)),
    RefreshableHolder, ReactionableViewHolder {

    /** The screen's side of a post cell. */
    interface Callback {
        fun showPostMenu(view: View, post: Post)

        fun openPost(post: Post)
    }

    private val title: TextView = itemView.findViewById(R.id.discover_title)
    private val image: ImageView = itemView.findViewById(R.id.discover_image)
    private val text: TextView = itemView.findViewById(R.id.discover_text)
    private val likes: TextView = itemView.findViewById(R.id.discover_likes)
    private val menu: View = itemView.findViewById(R.id.discover_menu)
    private var imageLoad: Disposable? = null
    var item: DiscoverItem? = null
        private set

    init {
        // Before the first bind item is null and every tap is ignored; the menu and text taps also
        // need the item's post to be a Post.
        itemView.setOnClickListener { v -> item?.let { host.onItemClick(it, v.context) } }
        menu.setOnClickListener { v -> (item?.post as? Post)?.let { callback.showPostMenu(v, it) } }
        likes.setOnClickListener { v ->
            val item = item ?: return@setOnClickListener
            reactions.onLikeClick(v.context, ReactionsModel(item.post, item), this)
        }
        text.setOnClickListener { (item?.post as? Post)?.let { callback.openPost(it) } }
    }

    fun bind(item: DiscoverItem) {
        this.item = item
        // Each bind of a lazy live item still in the Idle state asks the listener to load it,
        // until its state moves on.
        if (item.template == DiscoverItem.Template.LAZY_LIVE && item.lazyState == LazyLoadState.Idle) {
            lazyLoadListener.onLazyLoad(DiscoverItem.LazyLoadType.Live, item)
        }
        title.text = item.ownerName ?: item.title
        // Items without a post always show their title, whatever the config says.
        title.visibility = if (config.showTitle || item.post == null) View.VISIBLE else View.GONE
        text.text = item.text
        text.visibility = if (item.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        bindLikes(item.post as? Post)
        menu.visibility = if (config.showActions && item.post is Post) View.VISIBLE else View.GONE
        bindImage(item)
    }

    private fun bindLikes(post: Post?) {
        likes.visibility = if (post != null) View.VISIBLE else View.GONE
        likes.text = post?.likesCount?.toString()
        likes.isSelected = post?.isLiked == true
    }

    private fun bindImage(item: DiscoverItem) {
        imageLoad?.dispose()
        image.setImageDrawable(null)
        // The cell's width is taken from the screen: on a 1080 px wide display a span width of 1
        // asks for a 540 px image, and a span width of 2 for the full 1080.
        val width = itemView.resources.displayMetrics.widthPixels / (3 - item.layoutParams.spanWidth)
        val url = dataProvider.imageUrl(item, width)
        // No URL hides the image and leaves no load running; a failed load is only logged and the
        // image stays empty.
        image.visibility = if (url != null) View.VISIBLE else View.GONE
        url ?: return
        imageLoad = ImageLoader.loadBitmap(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ image.setImageBitmap(it) }, { L.w(it) })
    }

    override fun refresh() {
        item?.let { bind(it) }
    }

    override fun onReactionChanged(state: ReactionState) {
        // Only the liked mark changes here; the count shown stays the one from the last bind.
        likes.isSelected = state.isLiked
    }
}
