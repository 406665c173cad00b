/*
 * Shows a discover feed as a list of news entries, with loading and entry updates handed to a
 * presenter that createPresenter builds around this fragment as its view. DiscoverFeedBuilder puts
 * a parcelable DiscoverId and two ref strings into the fragment arguments and stores any given
 * items container in DiscoverItemsCache under that id; getDiscoverId reads the same "discover_id"
 * key back. A hint popup may be shown for hint index 0; it is dismissed on any list scroll and
 * dismissed and dropped on hide and on view destruction. Time spent in the section is counted
 * between onResume and onPause, and opening the feed through the builder logs an analytics event.
 */
package com.vk.discover

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.fragments.FragmentImpl
import com.vk.discover.repository.DiscoverId
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.EntriesListFragment
import com.vk.stats.AppUseTime
import com.syvitix.android.data.Analytics
import discovercache.DiscoverItemsCache
import discoverfeed.DiscoverFeedPresenter
import discoverfeed.DiscoverFeedPresenterImpl
import discoverfeed.DiscoverFeedView
import discoverfeed.DiscoverHints
import navigation.FragmentArgKeys
import com.vk.navigation.Navigator
import com.vk.im.R
import popups.HintPopup
import com.vk.extensions.runOnLayout

open class DiscoverFeedFragment : EntriesListFragment<DiscoverFeedPresenter>(), DiscoverFeedView {

    private var popup: HintPopup? = null

    /**
     * Falls back to the default id when there are no arguments or no "discover_id" entry; the key
     * must match the one the builder writes.
     */
    fun getDiscoverId() = arguments?.getParcelable<DiscoverId>("discover_id") ?: DiscoverId.defaultId()

    // Position of the entry whose view crosses the vertical middle of the list
    override fun findCenterItemPosition(): Int {
        val recyclerView = getRecyclerView() ?: return 0
        // y is half the list's height in the list's own coordinates, which child top and bottom
        // also use; for a list 1000 px tall y is 500, and a child spanning 400 to 700 is the
        // match.
        val y = (recyclerView.bottom - recyclerView.top) / 2
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            if (child.top <= y && y <= child.bottom) {
                val pos = recyclerView.findContainingViewHolder(child)?.adapterPosition ?: RecyclerView.NO_POSITION
                // Rejects NO_POSITION (-1), given for views without a bound holder, and positions
                // no longer inside the adapter; if no child qualifies the method returns 0.
                if (pos in 0 until getAdapter().itemCount) {
                    return pos
                }
            }
        }
        return 0
    }

    override fun scrollToItem(i: Int) {
        // With no recycler view or a layout manager that is not linear, nothing is scrolled.
        val layoutManager = getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        // Runs once layout is done so the position can be placed; offset 0 puts item i at the
        // list's top edge.
        getRecyclerView()?.runOnLayout { layoutManager.scrollToPositionWithOffset(i, 0) }
    }

    override fun onListScrolled(i: Int, i1: Int) {
        super.onListScrolled(i, i1)
        // The popup is only dismissed here, not cleared, so a later hide or view destruction still
        // reaches it.
        popup?.dismiss()
    }

    override fun createPresenter(): DiscoverFeedPresenterImpl {
        return DiscoverFeedPresenterImpl(this)
    }

    override fun onHidden() {
        popup?.dismiss()
        // Dropping the reference stops later scroll callbacks from touching a popup that belongs
        // to a hidden screen.
        popup = null
        super.onHidden()
    }

    /**
     * Expands the app bar and scrolls the list back to the first entry.
     */
    override fun scrollToTop() {
        view?.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true, true)
        getRecyclerPaginatedView()?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun onEntryUpdated(entry: NewsEntry) {
        super.onEntryUpdated(entry)
        // The base class handles the update first, then the presenter gets the same entry.
        requirePresenter().handleEntryUpdate(entry)
    }

    override fun setHintBubble(i: Int) {
        super.setHintBubble(i)
        // Only hint index 0 shows the discover hint, anchored to the recycler view.
        if (i == 0) {
            popup = DiscoverHints.show(activity, getRecyclerView())
        }
    }

    override fun onDestroyView() {
        popup?.dismiss()
        popup = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Pairs with the open call in onResume, so each visible period is counted once.
        AppUseTime.onSectionClosed(AppUseTime.Section.discover_full, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.discover_full, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null or empty title in the discover id falls back to the generic discover title
        // string.
        val title = getDiscoverId().title.takeIf { !it.isNullOrEmpty() }
            ?: getString(R.string.discover_title)

        getToolbar()?.setTitle(title)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Navigator that opens fr, by default this fragment, with the discover id and refs in its
     * arguments; subclasses pass their own fragment class.
     */
    open class DiscoverFeedBuilder(
        private val container: DiscoverItemsContainer?,
        private val ref: String,
        fullRef: String,
        postsRef: String,
        discoverId: DiscoverId = DiscoverId.defaultId(),
        fr: Class<out FragmentImpl> = DiscoverFeedFragment::class.java
    ) : Navigator(fr) {

        init {
            // A null container stores nothing in the cache, but the id and refs are still written.
            container?.let { DiscoverItemsCache.put(discoverId, it) }
            args.putParcelable("discover_id", discoverId)
            args.putString(FragmentArgKeys.FULL_REF, fullRef)
            args.putString(FragmentArgKeys.POSTS_REF, postsRef)
        }

        override fun prepareIntent(intent: Intent) {
            super.prepareIntent(intent)
            // The open event is only logged when a container was given, using its current item.
            container?.let { logOpen(it.current, ref) }
        }
    }


    companion object {
        fun logOpen(item: DiscoverItem?, ref: String) {
            // track_code may be null; post_id is added only when the item carries a post.
            Analytics.newEvent("discover_action")
                .put("action", "open")
                .put("type", "discover_full")
                .put("ref", ref)
                .put("track_code", item?.trackCode)
                .apply {
                    item?.post?.let { put("post_id", it.postKey) }
                }
                .send()
        }
    }
}
