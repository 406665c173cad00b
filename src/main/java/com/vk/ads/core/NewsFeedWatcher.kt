/*
 * Tracks the news-entry view holders currently attached to a RecyclerView and keeps one Snapshot
 * of them, with a projection per entry that gathers that entry's holder positions and visible
 * rectangles. After attach, each vertical scroll, layout change or refresh call runs
 * updateSnapshot. That call reuses the stored snapshot, drops holders that are no longer attached
 * and tells every processor which entries went away, adds projections for new holders, recomputes
 * visibility, and then passes the snapshot to each DataProcessor. Processors added mid-scroll are
 * queued until the list is idle, and detach unregisters the listeners and resets all state.
 */
package com.vk.ads.core

import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.contentRect
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import shared.DataProcessor
import shared.HolderPosition
import shared.Watcher
import kotlin.math.abs

open class NewsFeedWatcher(private val recyclerView: RecyclerView) : Watcher<Snapshot> {
    /**
     * Guards attach and detach so the listeners are never registered or removed twice.
     */
    private var attached: Boolean = false
    /**
     * Null until the first update and after reset; otherwise createSnapshot mutates this same
     * instance rather than replacing it.
     */
    private var snapshot: Snapshot? = null
    /**
     * Pixels cut from the bottom of the usable area, both in the snapshot's visible rect and in
     * the 95% visibility check.
     */
    private var offset: Int = 0

    open val dataProcessors:MutableSet<DataProcessor<Snapshot>> = mutableSetOf()

    enum class ScrollDirection {
        UP, DOWN;

        companion object {
            /**
             * A zero delta gives null, so a horizontal-only scroll never triggers an update.
             */
            fun fromDelta(dy: Int): ScrollDirection? {
                return when {
                    dy < 0 -> UP
                    dy > 0 -> DOWN
                    else -> null
                }
            }
        }
    }

    // Additions requested while scrolling, applied once the list becomes idle.
    private val pendingLambdas: MutableList<(() -> Unit)> by lazy { mutableListOf() }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Queued processor additions run only once scrolling stops, and the queue is then
                // emptied.
                pendingLambdas.forEach { it.invoke() }
                pendingLambdas.clear()
            }
        }

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            ScrollDirection.fromDelta(dy)?.run {
                // The delta is passed as a magnitude, with the sign carried by the direction.
                this@NewsFeedWatcher.onScrolled(this, abs(dy))
            }
        }
    }

    /**
     * Any layout change refreshes the snapshot; the bounds arguments are ignored.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> onLayoutChanged() }

    override fun reset() {
        snapshot = null
        dataProcessors.forEach { it.reset() }
    }

    override fun detach() {
        if (!attached) return
        attached = false
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
        // Resetting here makes the next attach start from a fresh snapshot and fresh processors.
        reset()
    }

    override fun attach() {
        if (attached) return
        attached = true
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
    }

    open fun addDataProcessor(dataProcessor: DataProcessor<Snapshot>) {
        // The processor set is changed only while idle, so it is not altered during a scroll.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            dataProcessors.add(dataProcessor)
        } else {
            pendingLambdas.add { dataProcessors.add(dataProcessor) }
        }
    }

    /**
     * Measures each holder's visible rect and groups the holders by entry. If the snapshot already
     * has a projection for an entry, the positions are appended to it and no new projection is
     * returned. Holders without an entry, and groups whose first holder has no cardInfo, are
     * skipped.
     */
    fun buildProjections(holders: Sequence<NewsEntryHolder<*>>) = holders.mapNotNull {
        val itemView = it.itemView
        val entry = it.newsEntry ?: return@mapNotNull null
        val rect = Rect(0, 0, itemView.width, itemView.height)
        recyclerView.getChildVisibleRect(itemView, rect, null)
        HolderPosition(it.adapterPosition, entry, rect, it)
    }.groupBy { it.entry }.mapNotNull { (entry, positions) ->
        val added = snapshot?.projections?.firstOrNull { it.entry == entry }?.holderPositions?.addAll(positions)
        // A non-null result means an existing projection absorbed these positions, whatever
        // Boolean addAll returned.
        if (added != null) return@mapNotNull null
        val info = positions.first().holder.cardInfo ?: return@mapNotNull null
        Projection(entry, info.index).apply { holderPositions.addAll(positions) }
    }

    private fun filterHolders(holders: Sequence<NewsEntryHolder<*>>): Sequence<NewsEntryHolder<*>> {
        val localSnapshot = snapshot ?: return holders
        var storedHolders = localSnapshot.holders
        if (storedHolders == holders) return emptySequence()

        // Stored holders that are no longer attached are removed, and every processor is told
        // about each entry that removeHolders reports.
        val removedHolders = storedHolders.filter { it !in holders }
        if (removedHolders.isNotEmpty()) {
            localSnapshot.removeHolders(removedHolders).forEach { entry ->
                dataProcessors.forEach { it.remove(entry) }
            }
        }

        storedHolders = localSnapshot.holders
        // Only holders not yet in the snapshot reach buildProjections.
        return holders.filter { it !in storedHolders }
    }

    open fun refresh() {
        updateSnapshot()
    }

    open fun onLayoutChanged() {
        updateSnapshot()
    }

    open fun onScrolled(direction: ScrollDirection, delta: Int) {
        updateSnapshot()
    }

    fun updateSnapshot() {
        val newSnapshot = createSnapshot()
        // The snapshot is stored before the processors run, so they see the current one.
        snapshot = newSnapshot
        dataProcessors.forEach { it.process(newSnapshot) }
    }

    private fun createSnapshot(): Snapshot {
        val holders = recyclerView.children.map { recyclerView.getChildViewHolder(it) }
        val adNewsEntryHolders = holders.filterIsInstance<NewsEntryHolder<*>>()
        val projections = buildProjections(filterHolders(adNewsEntryHolders))
        // The first call creates a snapshot from the content rect, and later calls add projections
        // to the same one.
        val snapshot = snapshot ?: Snapshot(recyclerView.contentRect())
        snapshot.projections.addAll(projections)
        updateVisibility(
            projections = snapshot.projections,
            holders = adNewsEntryHolders,
            viewAllHolders = holders
        )
        // For example, with bottom 2000 and offset 150, the visible area ends at 1850.
        snapshot.visibleRect.set(
            recyclerView.left,
            recyclerView.top,
            recyclerView.right,
            recyclerView.bottom - offset
        )

        return snapshot
    }

    private fun updateVisibility(
        projections: Set<Projection>,
        holders: Sequence<NewsEntryHolder<*>>,
        viewAllHolders: Sequence<RecyclerView.ViewHolder>,
    ) {
        projections.forEach { projection ->
            val firstViewHolder = holders.first()
            val lastViewHolder = holders.last()
            val offset = firstViewHolder.adapterPosition - viewAllHolders.indexOf(
                firstViewHolder)
            // A card counts as fully visible in three cases: the list starts at adapter index zero
            // and the entry is not at the last holder; the entry touches neither the first nor the
            // last holder; or the height from the previous pass reaches 95% of the usable height
            // (2000 minus offset 0 gives 1900).
            val isFullyVisibleCard = offset == 0 && lastViewHolder.newsEntry != projection.entry
                    || firstViewHolder.newsEntry != projection.entry
                    && lastViewHolder.newsEntry != projection.entry
                    || projection.visibleRect.height() >= (recyclerView.height - this.offset) * 0.95f
            val filteredHolders = holders.filter { it.newsEntry == projection.entry }

            projection.setFullyVisible(isFullyVisibleCard)
            // The rect is cleared and rebuilt as the union of the rects of holders that are
            // visible now.
            projection.visibleRect.setEmpty()

            projection.holderPositions.forEach { holderPosition ->
                filteredHolders.find { it == holderPosition.holder }?.let { holder ->
                    holderPosition.position = holder.adapterPosition
                    holderPosition.rect.set(0, 0, holder.itemView.width, holder.itemView.height)

                    // A holder whose rect is not visible is left out of the union.
                    if(recyclerView.getChildVisibleRect(holder.itemView, holderPosition.rect, null)) {
                        projection.visibleRect.union(holderPosition.rect)
                    }
                }
            }
        }
    }

    /**
     * This does not trigger an update; the new offset applies from the next snapshot.
     */
    override fun setOffset(value: Int) {
        offset = value
    }

    companion object

}
