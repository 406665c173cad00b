/*
 * Keeps its own copy of the rows in items, filled by setItems, and binds each row to one layout
 * with an avatar, a name and a reaction image. Both setItems and a new spanCount redraw the whole
 * list through notifyDataSetChanged.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.reactions.ReactionMeta
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/** Who reacted to an item: a row (or a card, in a grid of [spanCount] columns) a person, with the reaction they put. */
class ReactionsAdapter : RecyclerView.Adapter<ReactionsAdapter.Holder>() {

    class Item(val profile: UserProfile, val reaction: ReactionMeta?)

    private val items = ArrayList<Item>()

    var spanCount = 1
        set(value) {
            // Setting the same count again does nothing, which avoids a needless full rebind.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * The elements are copied into items, so later changes to the caller's list do not show until
     * setItems runs again.
     */
    fun setItems(list: List<Item>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A position outside 0 until getItemCount throws.
     */
    fun getItem(position: Int): Item = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.reactions_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: VKImageView = view.findViewById(R.id.reaction_user_photo)
        private val name: TextView = view.findViewById(R.id.reaction_user_name)
        private val reaction: VKImageView = view.findViewById(R.id.reaction_image)

        fun bind(item: Item) {
            avatar.load(item.profile.photo)
            name.text = item.profile.fullName
            // A person without a reaction has the image hidden instead of an empty slot.
            reaction.visibility = if (item.reaction == null) View.GONE else View.VISIBLE
            // The URL is picked for the image view's layout width; with no reaction, load is
            // called with null.
            reaction.load(item.reaction?.getImageUrl(reaction.layoutParams.width))
        }
    }
}
