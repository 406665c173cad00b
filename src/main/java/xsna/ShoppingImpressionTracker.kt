package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder

/**
 * Gathers the entries the shopping center's list has shown since the last flush (once each, as
 * its rows come into view); [flush] hands them to the reporter and starts over.
 */
class ShoppingImpressionTracker(recyclerView: RecyclerView, private val reporter: ShoppingImpressionReporter) {
    private val pending = LinkedHashMap<String, NewsEntry>()

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: android.view.View) {
                val entry = (recyclerView.getChildViewHolder(view) as? NewsEntryHolder<*>)?.newsEntry ?: return
                val key = entry.postKey ?: entry.getEntryKey() ?: return
                pending.putIfAbsent(key, entry)
            }

            override fun onChildViewDetachedFromWindow(view: android.view.View) = Unit
        })
    }

    fun flush() {
        if (pending.isEmpty()) return
        reporter.report(pending.values.toList())
        pending.clear()
    }
}
