package shared

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ListDataSet
import com.vk.profile.core.info_items.InfoItem
import com.vk.profile.core.info_items.ViewInfoItem

/**
 * Shows a page's information items (the blocks above its wall) as the rows of a list, and follows
 * the changes of [items]. A view item is its own row; its card flags are its background type.
 */
class InfoItemsAdapter(private val items: ListDataSet<InfoItem>) :
    RecyclerView.Adapter<InfoItemsAdapter.Holder>(), CardFlagsProvider {

    init {
        items.addListener(object : ListDataSet.Listener {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)
            override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)
            override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)
        })
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size()

    override fun getItemViewType(position: Int): Int = items.get(position).viewId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val item = items.list.firstOrNull { it.viewId == viewType }
        val view = (item as? ViewInfoItem)?.view ?: View(parent.context)
        (view.parent as? ViewGroup)?.removeView(view)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
    }

    override fun getCardFlags(position: Int): Int = (items.get(position) as? ViewInfoItem)?.backgroundType ?: 0
}
