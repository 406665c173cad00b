/*
 * Plugs into DelegateAdapter for items of RecentAppsBlockItem.TYPE. It creates holders that
 * inflate the recent apps layout, and its own bind sets only the title. The holder's bind, from
 * BaseSearchAdapter.Binder, fills one text view for each card. The title text is resolved once, in
 * the constructor.
 */
package xsna

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.webapp.helpers.MiniAppOpener

/**
 * The rows of the recently opened apps (or games, when [isGame]): the block's title, a row an app,
 * and its clear button, which calls [onClear].
 */
class RecentAppsDelegate(context: Context, isGame: Boolean, private val onClear: () -> Unit) : DelegateAdapter.Delegate<ListItem>() {
    /**
     * Chosen once at construction; every holder gets this same text.
     */
    private val title = context.getString(if (isGame) R.string.all_search_recent_games else R.string.all_search_recent_apps)

    override fun getViewType(): Int = RecentAppsBlockItem.TYPE

    /**
     * Always false, so this block never shares a span with a neighbour, and isFullSpan makes it
     * take the whole row.
     */
    override fun isSameItemSpan(first: ListItem?, second: ListItem?, firstPosition: Int, secondPosition: Int) = false

    override fun isFullSpan(item: ListItem): Boolean = true

    /**
     * The block itself is never clearable; clearing goes through the holder's button and onClear.
     */
    override fun isClearable(item: ListItem?): Boolean = false

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecentAppsHolder).title.text = title
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = RecentAppsHolder(parent, onClear)

    class RecentAppsHolder(parent: ViewGroup, onClear: () -> Unit) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_search_recent_apps, parent, false)),
        BaseSearchAdapter.Binder {
        val title: TextView = itemView.findViewById(R.id.all_search_recent_apps_title)
        private val apps: LinearLayout = itemView.findViewById(R.id.all_search_recent_apps)

        init {
            // The listener is set once for each holder, not at each bind, so a recycled holder
            // keeps calling the same onClear.
            itemView.findViewById<TextView>(R.id.all_search_recent_apps_clear).setOnClickListener { onClear() }
        }

        override fun bind(item: WidgetItem) {
            // Old rows are removed first, so a rebound holder does not stack the cards of its
            // previous item.
            apps.removeAllViews()
            // The cast throws if this holder is bound to any other item type.
            for (card in (item as RecentAppsBlockItem).cards) {
                apps.addView(TextView(apps.context).apply {
                    text = card.app.title
                    // Each row opens its app by id, using the row's own context.
                    setOnClickListener { MiniAppOpener.openApp(context, card.app.id) }
                })
            }
        }
    }
}
