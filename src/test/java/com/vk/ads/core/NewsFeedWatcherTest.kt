/*
 * Checks the ad feed watcher against a real RecyclerView that Robolectric lays out at a fixed
 * size. The adapter has three rows, and two of them carry the same entry. A processor records
 * every Snapshot passed to process and every entry passed to remove. The processor is added after
 * attach and before setOffset and refresh, and that refresh fills the lists the assertions read.
 * Swapping the adapter and refreshing again must report the entries that left the screen.
 */
package com.vk.ads.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.DataProcessor

/** The feed watcher groups the holders on screen by entry and reports entries that leave. */
@RunWith(RobolectricTestRunner::class)
class NewsFeedWatcherTest {

    /**
     * A bare entry type whose serialization writes nothing, which is enough for it to sit in the
     * adapter.
     */
    private class Entry : NewsEntry() {
        override val type: Int = 0
        override fun serializeTo(s: Serializer) = Unit
    }

    /**
     * Each row is a plain view that fills the width and is 300 pixels high, so all three rows (900
     * pixels) fit within the 1920-pixel list.
     */
    private class Holder(parent: ViewGroup) : NewsEntryHolder<NewsEntry>(
        View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300) }, parent
    ) {
        override fun onBind(item: NewsEntry) = Unit
    }

    private class Adapter(val items: List<NewsEntry>) : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)
        /**
         * Each holder is bound to the entry at its adapter position.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size
    }

    /**
     * Measures and lays out synchronously at 1080 by 1920, because the list has no window to lay
     * it out; without this step no holders would be attached for the watcher to find.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun projectsEntriesAndReportsRemovedOnes() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context)
        val post = Entry()
        val video = Entry()
        // The post appears twice, at positions 0 and 1, and the video at position 2, so two
        // holders share one entry.
        list.adapter = Adapter(listOf(post, post, video))
        layout(list)

        val snapshots = ArrayList<Snapshot>()
        val removed = ArrayList<NewsEntry>()
        val watcher = NewsFeedWatcher(list)
        watcher.attach()
        watcher.addDataProcessor(object : DataProcessor<Snapshot> {
            override fun process(data: Snapshot) { snapshots.add(data) }
            override fun remove(entry: NewsEntry) { removed.add(entry) }
            override fun reset() = Unit
        })
        // The offset trims the bottom of the visible rect: 1920 - 120 = 1800, which is asserted
        // below.
        watcher.setOffset(120)
        watcher.refresh()

        val snapshot = snapshots.last()
        // There is one projection per distinct entry, in adapter order; index is the first
        // position of that entry (0 for the post, 2 for the video), and the post's projection
        // keeps both of its holders' positions.
        assertEquals(listOf(post, video), snapshot.projections.map { it.entry })
        assertEquals(listOf(0, 2), snapshot.projections.map { it.index })
        assertEquals(2, snapshot.projections.first().holderPositions.size)
        assertEquals(1920 - 120, snapshot.visibleRect.bottom)

        val other = Entry()
        // The new adapter holds only a fresh entry; after the relayout, the next refresh must pass
        // both old entries to remove, in their old order, and project only the new one.
        list.adapter = Adapter(listOf(other))
        layout(list)
        watcher.refresh()

        assertEquals(listOf(post, video), removed)
        assertEquals(listOf(other), snapshots.last().projections.map { it.entry })
    }
}
