/*
 * Shows a profile's content items in a list and keeps only the view types in SHOWN_TYPES, which
 * holds just the narratives type. setItems filters the items and replaces the whole list. Every
 * row gets a narratives holder inflated from one layout and given both the callback and the
 * listener. Attach, detach and recycle events go to the holder together with the item it last
 * bound.
 */
package contentadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.dto.narratives.Narrative
import com.vk.im.R
import com.vk.profile.core.content.adapter.ProfileContentItem
import com.vk.profile.core.content.narratives.NarrativesViewHolder
import contentholders.ProfileContentHolder
import narrativeinfo.NarrativeItemInfo
import xsna.ProfileContentViewTypes
import java.lang.ref.WeakReference

/** The blocks of a profile's content, each in the holder of its view type. */
class ContentAdapter(private val callback: Callback, private val listener: Listener) :
    androidx.recyclerview.widget.RecyclerView.Adapter<ProfileContentHolder<ProfileContentItem>>() {

    interface Callback {
        fun onShowAllClick(item: ProfileContentItem)
    }

    interface Listener {
        fun onNarrativeClick(info: NarrativeItemInfo, narratives: List<Narrative>, view: WeakReference<View>)
    }

    var items: List<ProfileContentItem> = emptyList()
        private set

    fun setItems(items: List<ProfileContentItem>) {
        // Filtering here matters because onCreateViewHolder builds only narratives holders,
        // whatever the view type. notifyDataSetChanged then rebinds every row.
        this.items = items.filter { it.viewType in SHOWN_TYPES }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileContentHolder<ProfileContentItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_content_narratives, parent, false)
        // viewType is not read, because after filtering every row is a narratives item.
        return NarrativesViewHolder(view, callback, listener) as ProfileContentHolder<ProfileContentItem>
    }

    override fun onBindViewHolder(holder: ProfileContentHolder<ProfileContentItem>, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onViewAttachedToWindow(holder: ProfileContentHolder<ProfileContentItem>) {
        // Binds again on attach so the row shows its item anew. A holder that was never bound has
        // a null item and is skipped.
        holder.item?.let { holder.bindItem(it) }
    }

    override fun onViewDetachedFromWindow(holder: ProfileContentHolder<ProfileContentItem>) {
        holder.item?.let { holder.onDetach(it) }
    }

    override fun onViewRecycled(holder: ProfileContentHolder<ProfileContentItem>) {
        holder.item?.let { holder.onRecycle(it) }
    }

    private companion object {
        val SHOWN_TYPES = setOf(ProfileContentViewTypes.NARRATIVES)
    }
}
