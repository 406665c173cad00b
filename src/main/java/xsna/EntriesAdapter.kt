package xsna

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.newsfeed.impl.recycler.holders.post.PostTextHolder

/**
 * The posts of an entries list screen. A tap on a post goes to the entry listener, a tap on its
 * comments to the action listener, a long press to the menu listener; the tracking listener hears
 * of each entry the first time the list shows it. In compact mode a post's text is cut to a few
 * lines.
 */
open class EntriesAdapter : BaseListAdapter<NewsEntry, RecyclerView.ViewHolder>() {

    fun interface EntryListener {
        fun onEntryClick(entry: NewsEntry)
    }

    fun interface ActionListener {
        fun onCommentsClick(entry: NewsEntry)
    }

    fun interface MenuListener {
        fun onMenuClick(view: View, entry: NewsEntry)
    }

    fun interface TrackingListener {
        fun onEntryShown(entry: NewsEntry, position: Int)
    }

    /** What the list has shown so far: the keys of the entries already reported as shown. */
    class ListState {
        val shownKeys = HashSet<String>()
    }

    private var entryListener: EntryListener? = null
    private var actionListener: ActionListener? = null
    private var menuListener: MenuListener? = null
    private var trackingListener: TrackingListener? = null
    private val listState = ListState()
    var compact = false

    fun getEntryListener() = entryListener
    fun getActionListener() = actionListener
    fun getMenuListener() = menuListener
    fun getTrackingListener() = trackingListener

    fun setEntryListener(listener: EntryListener?) {
        entryListener = listener
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    fun setMenuListener(listener: MenuListener?) {
        menuListener = listener
    }

    fun setTrackingListener(listener: TrackingListener?) {
        trackingListener = listener
    }

    open fun getListState(): ListState = listState

    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PostTextHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = getItem(position)
        if (holder is PostTextHolder && entry is Post) holder.bind(entry)
        holder.itemView.findViewById<TextView>(R.id.post_text)?.maxLines = if (compact) COMPACT_LINES else Int.MAX_VALUE
        holder.itemView.setOnClickListener { entryListener?.onEntryClick(entry) }
        holder.itemView.setOnLongClickListener { view -> menuListener?.let { it.onMenuClick(view, entry); true } ?: false }
        holder.itemView.findViewById<View>(R.id.comments)?.setOnClickListener { actionListener?.onCommentsClick(entry) }
        val key = entry.getEntryKey() ?: entry.postKey
        if (key != null && getListState().shownKeys.add(key)) trackingListener?.onEntryShown(entry, position)
    }

    private companion object {
        const val COMPACT_LINES = 4
    }
}
