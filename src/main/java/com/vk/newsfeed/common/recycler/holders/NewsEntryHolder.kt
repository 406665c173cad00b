package com.vk.newsfeed.common.recycler.holders

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry
import xsna.RecyclerItem

/**
 * The base of the feed's holders: one part of one feed entry. bind keeps the entry and hands it
 * to onBind; several holders in a row may show the same entry.
 */
abstract class NewsEntryHolder<T : NewsEntry>(itemView: View, private val parent: ViewGroup) :
    RecyclerView.ViewHolder(itemView) {

    constructor(@LayoutRes layoutId: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), parent)

    /** The entry last bound, null before the first bind. */
    var item: T? = null
        protected set

    val newsEntry: NewsEntry?
        get() = item

    /** How long the entry has been on screen, while the feed tracks it (MRC viewability). */
    var mrcShowingInfo: MrcShowingInfo? = null

    fun getParentView(): ViewGroup = parent

    val parentView: ViewGroup
        @JvmName("parentView") get() = parent

    val resources: Resources
        get() = itemView.resources

    /** Binds [entry]; a holder that shows what it is given apart from its entry also binds null. */
    open fun bind(entry: T?) {
        item = entry
        if (entry != null) onBind(entry)
    }

    protected open fun onBind(item: T) = Unit

    /** Binds the entry of [data], a row of the feed's list. */
    @Suppress("UNCHECKED_CAST")
    open fun setData(data: RecyclerItem) {
        bind(data.entry as T?)
    }

    /** Showing time of a tracked entry: tracking runs while enough of it is visible. */
    class MrcShowingInfo {
        var isTracking: Boolean = false
            private set
        private var startedAt = 0L
        private var shownMs = 0L

        val showingTimeMs: Long
            get() = shownMs + if (isTracking) System.currentTimeMillis() - startedAt else 0L

        fun start(now: Long = System.currentTimeMillis()) {
            if (!isTracking) {
                isTracking = true
                startedAt = now
            }
        }

        fun stop(now: Long = System.currentTimeMillis()) {
            if (isTracking) {
                shownMs += now - startedAt
                isTracking = false
            }
        }
    }
}
