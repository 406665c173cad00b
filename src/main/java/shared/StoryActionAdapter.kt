/*
 * setItems fills the list and rebinds every row. Each bind stores the action on its holder, and a
 * tap sends that stored action to the presenter. The adapter also records each holder it creates
 * so that getHolders can return the bound ones.
 */
package shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The row of story actions; a tap hands the action to the presenter. */
class StoryActionAdapter<T : StoryActionItem>(
    private val presenter: StoryBottomPresenter,
    private val binder: StoryActionBinder
) : RecyclerView.Adapter<StoryActionAdapter.Holder>() {
    private val items = ArrayList<T>()
    /**
     * Holders are added when created and never removed; the insertion order is kept.
     */
    private val holders = LinkedHashSet<Holder>()

    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.story_action_item, parent, false))
        // The action is read when the tap happens, so a recycled holder reports the action it
        // shows now. A tap before any bind does nothing.
        holder.itemView.setOnClickListener { holder.getBoundItem()?.let(presenter::onActionClick) }
        holders.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Stored before binding the views so that taps always match what the row shows.
        holder.item = items[position]
        binder.bind(holder.itemView, items[position])
    }

    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        internal var item: StoryActionItem? = null

        fun getBoundItem(): StoryActionItem? = item
    }

    /**
     * Holders whose bindingAdapterPosition is NO_POSITION are left out of the list.
     */
    companion object {
        /** The holders the adapter made that still show an action. */
        fun getHolders(adapter: StoryActionAdapter<*>): List<Holder> =
            adapter.holders.filter { it.bindingAdapterPosition != RecyclerView.NO_POSITION }
    }
}
