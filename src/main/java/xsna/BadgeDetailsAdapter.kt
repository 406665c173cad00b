/*
 * Shows one badge's details in a RecyclerView: a header row for the BadgeEntry and a row for each
 * BadgeSenderItem, both read from the inherited items list. getItemViewType picks a layout by the
 * item's class, onCreateViewHolder inflates it into a plain holder, and onBindViewHolder fills the
 * shared title and subtitle views by item kind, then hides an empty subtitle. Tapping a sender row
 * passes the sender's user id and the row's current position to the listener.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.badges.BadgeSenderItem
import com.vk.im.R

/** A badge's screen: the badge ([BadgeEntry]) at row 0, then a row a sender, which opens on tap. */
class BadgeDetailsAdapter(private val listener: SenderClickListener) : ItemListAdapter() {

    /**
     * Every item that is not a BadgeEntry gets the sender layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is BadgeEntry) TYPE_HEADER else TYPE_SENDER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.badge_details_header_item else R.layout.badge_sender_item
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val title = holder.itemView.findViewById<TextView>(R.id.badgeTitle)
        val subtitle = holder.itemView.findViewById<TextView>(R.id.badgeSubtitle)
        when (val item = items[position]) {
            is BadgeEntry -> {
                title.text = item.badgeItem.title
                val res = holder.itemView.resources
                // Null parts are dropped, so a badge with no description and no donut sum shows
                // only the senders plural line, e.g. for count 3.
                subtitle.text = listOfNotNull(
                    item.badgeItem.description,
                    res.getQuantityString(R.plurals.badges_senders, item.count, item.count),
                    item.donutSum,
                ).joinToString("\n")
            }
            is BadgeSenderItem -> {
                title.text = item.sender?.name
                subtitle.text = item.subtitle
                holder.itemView.setOnClickListener {
                    // The position is read at tap time, so it follows rows inserted or removed
                    // since binding; a row with no sender ignores taps.
                    item.sender?.let { sender -> listener.onSenderClick(sender.userId, holder.bindingAdapterPosition) }
                }
            }
        }
        // Runs after both branches, so a recycled holder's subtitle visibility always matches the
        // text just set; null or empty text hides it.
        subtitle.visibility = if (subtitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_SENDER = 1
    }
}
