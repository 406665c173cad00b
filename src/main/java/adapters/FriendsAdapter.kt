/*
 * Keeps a list of social-graph items and binds them into rows; submit replaces the whole list,
 * update swaps one item found by equality, and clear empties it. Each bind reports the item to
 * onShown, so a rebound row reports its item again. Only Friend items are bound into their row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R
import items.SocialGraphFriendsItem

/**
 * The people of the social graph's friends screen: a row each, with an add button while no
 * request is sent. [onShown] hears each row that is bound, [onOpen] the person whose row is tapped.
 */
class FriendsAdapter(
    private val onShown: (SocialGraphFriendsItem) -> Unit,
    private val onOpen: (UserProfile) -> Unit,
) : RecyclerView.Adapter<FriendsAdapter.Holder>() {
    private val items = ArrayList<SocialGraphFriendsItem>()

    fun items(): List<SocialGraphFriendsItem> = items

    fun clear() {
        val count = items.size
        items.clear()
        // The count is taken before clearing, so the removal covers every row that was shown; an
        // empty list notifies a range of zero.
        notifyItemRangeRemoved(0, count)
    }

    fun submit(list: List<SocialGraphFriendsItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun update(old: SocialGraphFriendsItem, new: SocialGraphFriendsItem) {
        val index = items.indexOf(old)
        // An item not in the list (index -1) is ignored.
        if (index < 0) return
        items[index] = new
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.social_graph_friend_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item is SocialGraphFriendsItem.Friend) holder.bind(item)
        onShown(item)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.social_graph_friend_name)
        private val add: Button = view.findViewById(R.id.social_graph_friend_add)

        fun bind(item: SocialGraphFriendsItem.Friend) {
            name.text = item.profile().fullName
            add.isEnabled = !item.isAdded()
            add.setText(if (item.isAdded()) R.string.social_graph_friend_added else R.string.social_graph_friend_add)
            // Listeners are set again on each bind, so a recycled row acts for its current item.
            add.setOnClickListener { item.onAdd() }
            itemView.setOnClickListener { onOpen(item.profile()) }
        }
    }
}
