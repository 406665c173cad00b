package xsna

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.syvitix.android.R
import com.vk.dto.friends.discover.UserDiscoverItem
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/** The card that ends the people: no one is left to show. */
class DiscoverEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The card of a failed load, with its retry. */
class DiscoverErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The card shown while the people load. */
class DiscoverLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The blank card under the last one. */
class DiscoverSkeletonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The card between the requests and the people recommended after them. */
object DiscoverHeaderItem

/**
 * A person's card: photo, name and why the person is shown. A tap on the card previews the
 * person ([onClick]), a tap on the photo opens the profile ([onAction]).
 */
class UserDiscoverHolder(parent: ViewGroup, private val ref: String?) : BaseVideoViewHolder<Any>(R.layout.users_discover_card, parent) {
    private val photo = findView(R.id.users_discover_card_photo) as VKImageView
    private val name = findView(R.id.users_discover_card_name) as TextView
    private val subtitle = findView(R.id.users_discover_card_subtitle) as TextView

    fun bindItem(item: Any, onClick: (Any) -> Unit, onAction: () -> Unit) {
        bindItem(item)
        itemView.setOnClickListener { onClick(item) }
        photo.setOnClickListener { onAction() }
    }

    override fun onBind(item: Any) {
        val user = item as? UserDiscoverItem ?: return
        photo.load(user.photo)
        name.text = user.name
        subtitle.text = user.subtitle
    }
}

class DiscoverHeaderHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_header, parent)

class PlaceholderHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_empty, parent)

class DiscoverLoadingHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_loading, parent)

class LoadingFooterHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_loading, parent)

class FooterSpaceHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_space, parent)

/** The card of a failed load: its retry calls the handler set. */
class ErrorFooterHolder(parent: ViewGroup) : BaseVideoViewHolder<Any>(R.layout.users_discover_error, parent) {
    fun setActionHandler(handler: ErrorActionHandler) {
        findView(R.id.users_discover_retry).setOnClickListener { handler() }
    }
}
