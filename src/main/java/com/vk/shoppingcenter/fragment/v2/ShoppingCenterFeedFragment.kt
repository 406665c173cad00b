/*
 * Shows a compact shopping-center news feed on top of the generic entries list fragment, with the
 * presenter reading the category and referrer from the fragment's arguments. createAdapter
 * replaces the stock entries adapter with a shopping adapter that reuses the stock adapter's
 * listeners. An impression tracker is tied to the recycler view once the view exists and is
 * flushed on pause or when tracking is switched off. Post taps open a shopping post view, and the
 * nested builder writes the argument keys this fragment reads.
 */
package com.vk.shoppingcenter.fragment.v2

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.Navigator
import com.vk.newsfeed.EntriesListFragment
import com.vk.stat.scheme.SchemeStat

import xsna.BaseListAdapter
import xsna.EntriesAdapter
import xsna.EntriesListConfig
import xsna.LazyValue
import xsna.LazyValues
import xsna.ShoppingCenterFeedContract
import xsna.ShoppingCenterFeedHost
import xsna.ShoppingCenterFeedPresenter
import xsna.ShoppingEntriesAdapter
import xsna.ShoppingImpressionReporter
import xsna.ShoppingImpressionTracker
import com.vk.im.R

class ShoppingCenterFeedFragment : EntriesListFragment<ShoppingCenterFeedPresenter>(), ShoppingCenterFeedContract {

    /**
     * Read from arguments on first getValue and kept after that. It is null when there are no
     * arguments or no "category_id" key, which is the key setCategoryId writes.
     */
    private val categoryId: LazyValue<String?> = LazyValues.create {
        arguments?.getString("category_id")
    }

    private val refererName: LazyValue<String?> = LazyValues.create {
        arguments?.getString(NavigatorKeys.REFERRER)
    }

    /**
     * Only set in onViewCreated, and only when the list holder has a recycler view, so every use
     * goes through a safe call.
     */
    private var impressionTracker: ShoppingImpressionTracker? = null
    /**
     * Checked by onPause before flushing; setTrackingEnabled(false) flushes straight away instead.
     */
    private var trackingEnabled = true

    override val config: EntriesListConfig = EntriesListConfig
        .Builder()
        .setCompactMode()
        .build()

    override fun getCategoryId(): String? = categoryId.getValue()

    override fun getRefererName(): String? = refererName.getValue()

    override fun createPresenter(): ShoppingCenterFeedPresenter = ShoppingCenterFeedPresenter(this)

    // Swaps the default entries adapter for the shopping one, carrying over its listeners.
    override fun createAdapter(): BaseListAdapter<*, RecyclerView.ViewHolder> {
        val adapter = super.createAdapter()
        // Any other adapter type is returned as is, with no listeners copied.
        if (adapter !is EntriesAdapter) return adapter
        // Needs the presenter to exist before the adapter is built.
        val snapshotToken = requirePresenter().getSnapshotToken()
        val shoppingAdapter = ShoppingEntriesAdapter(snapshotToken).apply {
            setEntryListener(adapter.getEntryListener())
            setActionListener(adapter.getActionListener())
            setMenuListener(adapter.getMenuListener())
            setTrackingListener(adapter.getTrackingListener())
            // The lambda asks the original adapter for its list state each time, so the shopping
            // adapter sees current state rather than a copy.
            setListStateProvider { adapter.getListState() }
        }
        return shoppingAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the list holder is already active when the fragment is created, activation runs here.
        if (getListHolder().isActive()) {
            onActivated()
        }
    }

    override fun onStart() {
        super.onStart()
        getToolbar()?.setTitle(getString(R.string.shopping_center_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        getListHolder().getRecyclerView()?.let { recyclerView ->
            impressionTracker = ShoppingImpressionTracker(recyclerView, ShoppingImpressionReporter())
        }
    }

    override fun onPause() {
        super.onPause()
        // Flushes only when the list is active and tracking is on. After
        // setTrackingEnabled(false), that call has already flushed, so nothing is flushed again
        // here.
        if (getListHolder().isActive() && trackingEnabled) {
            impressionTracker?.flush()
        }
    }

    /**
     * If the parent fragment is not a ShoppingCenterFeedHost, the change is not reported anywhere.
     */
    override fun onContentChanged() {
        (parentFragment as? ShoppingCenterFeedHost)?.onChildContentChanged()
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        screen.setEventItem(
            SchemeStat.EventItem(
                SchemeStat.EventItem.Type.SHOPPING_CENTER, 
                referralUniqueName = getRefererName()
            )
        )
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
        if (!enabled) {
            impressionTracker?.flush()
        }
    }

    override fun openPostComments(entry: NewsEntry) {
        val builder = createPostViewBuilder(entry)
        if (builder != null) {
            // Opens the shopping post view already scrolled to the comments.
            builder.scrollToComments().open(this)
        } else {
            super.openPostComments(entry)
        }
    }

    override fun openPost(entry: NewsEntry, expand: Boolean) {
        val builder = createPostViewBuilder(entry)
        if (builder != null) {
            builder.open(this)
        } else {
            super.openPost(entry, expand)
        }
    }

    fun createPostViewBuilder(entry: NewsEntry?): com.vk.shoppingcenter.fragment.v2.ShoppingFeedPostViewFragment.Builder? {
        // A null entry gives no builder, so callers use their default post screen.
        entry ?: return null
        
        // The presenter's tracking ref is passed as both tracking refs, and the entry's tracking
        // id is the extra argument.
        return ShoppingFeedPostViewFragment.Builder()
            .withEntry(entry)
            .withArg(entry.trackData?.trackingId)
            .withTrackingRefs(requirePresenter().getTrackingRef(), requirePresenter().getTrackingRef())
    }

    fun applyCategoryFilter(categoryId: String?) {
        requirePresenter().setCategoryFilter(categoryId)
    }

    /**
     * Its keys match what the fragment reads: "category_id" for getCategoryId and
     * NavigatorKeys.REFERRER for getRefererName.
     */
    class ShoppingCenterFeedFragmentBuilder : Navigator(ShoppingCenterFeedFragment::class.java) {
        
        fun setCategoryId(categoryId: String?) = apply {
            args.putString("category_id", categoryId)
        }
        
        fun setTabMode() = apply {
            args.putBoolean("tab_mode", true)
        }

        fun setRefererName(refererName: String?) = apply {
            args.putString(NavigatorKeys.REFERRER, refererName)
        }
    }
}
