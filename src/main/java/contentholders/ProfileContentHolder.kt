/*
 * Binds a profile content block. bindItem stores the item, sets the message and "show all" views
 * from the item's state and footer, and then calls the subclass's bind. Both views are looked up
 * as optional, so layouts without them still bind. The click listener reads the stored item when
 * clicked, so it reports the item bound last and does nothing before the first bind.
 */
package contentholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.profile.core.content.adapter.ProfileContentItem
import contentadapter.ContentAdapter

/**
 * A block of a profile's content: it shows the item's content, or its empty or error message, and
 * its footer's "show all" button (with the item's count when the footer has one).
 */
abstract class ProfileContentHolder<T : ProfileContentItem>(view: View, private val callback: ContentAdapter.Callback) :
    RecyclerView.ViewHolder(view) {

    private val messageView: TextView? = view.findViewById(R.id.profile_content_message)
    private val moreView: TextView? = view.findViewById(R.id.profile_content_more)
    /**
     * Set only by bindItem. The adapter reads it to pass attach, detach and recycle events on.
     */
    var item: T? = null
        private set

    init {
        moreView?.setOnClickListener { item?.let { callback.onShowAllClick(it) } }
    }

    fun bindItem(item: T) {
        this.item = item
        messageView?.apply {
            val res = when (item.state) {
                ProfileContentItem.State.EMPTY -> item.empty.messageRes
                ProfileContentItem.State.ERROR -> item.error.messageRes
                else -> -1
            }
            // An id of 0 or less hides the message. This covers the CONTENT state, where the else
            // branch gives -1.
            visibility = if (res > 0) View.VISIBLE else View.GONE
            if (res > 0) setText(res)
        }
        moreView?.apply {
            val more = item.footer.buttons.moreButton
            // The button shows only in the CONTENT state, but its text is set in every state.
            visibility = if (item.state == ProfileContentItem.State.CONTENT) View.VISIBLE else View.GONE
            // A WithCounter button passes its count as the format argument of textRes, and other
            // buttons use textRes as it is.
            text = when (more) {
                is ProfileContentItem.Footer.Text.Icon.WithCounter -> resources.getString(more.textRes, more.count)
                else -> resources.getString(more.textRes)
            }
        }
        bind(item)
    }

    abstract fun bind(item: T)

    open fun onDetach(item: T) {}

    open fun onRecycle(item: T) {}
}
