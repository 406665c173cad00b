package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * The shopping center's posts: each entry it shows carries the feed's [snapshotToken] as its
 * tracking id (the post screen opened from it is told which feed snapshot it came from); the list
 * state can be another adapter's.
 */
class ShoppingEntriesAdapter(private val snapshotToken: String?) : EntriesAdapter() {
    private var listStateProvider: (() -> ListState)? = null

    fun setListStateProvider(provider: () -> ListState) {
        listStateProvider = provider
    }

    override fun getListState(): ListState = listStateProvider?.invoke() ?: super.getListState()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        stamp(getItem(position))
        super.onBindViewHolder(holder, position)
    }

    private fun stamp(entry: NewsEntry) {
        val track = entry.trackData ?: return
        if (track.trackingId == null) track.trackingId = snapshotToken
    }
}
