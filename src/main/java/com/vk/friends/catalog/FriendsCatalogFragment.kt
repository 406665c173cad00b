/*
 * Hosts the friends catalog screen, with a FriendsCatalogHolder as its root view holder that
 * receives this fragment's back presses and search query changes. A CatalogStateStore writes the
 * root-screen and drawer flags into the saved state and reads them back when the root holder is
 * rebuilt, to choose whether the holder loads on start and how it judges visibility. The nested
 * FriendsRefresher reacts to catalog blocks being shown. It marks friend requests or suggestions
 * as viewed at most once per minute for each kind and then zeroes the matching menu counters.
 */
package com.vk.friends.catalog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.vk.catalog2.core.CatalogStateStore
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.catalog2.core.holders.common.StatefulHolder
import com.vk.catalog2.core.holders.friends.FriendsCatalogHolder
import com.vk.core.extensions.subscribeNext
import java.util.concurrent.TimeUnit
import com.vk.navigation.BackHandler
import xsna.BackPressListener
import xsna.CatalogBlockListener
import xsna.ComponentConsumer
import shared.Components
import xsna.DiScope
import xsna.FriendsCountersComponent
import shared.MarkRequestsViewedRequest as MarkFriendRequestsViewedRequest
import xsna.MarkFriendSuggestionsViewedRequest
import xsna.MenuCounters
import xsna.SearchChangeEvent
import xsna.SearchChangeListener
import xsna.SearchState
import xsna.SearchStringProvider
import com.vk.im.R.string as StringRes
import xsna.hasDrawerEntryPoint
import xsna.isRootScreen
import xsna.openNavigationDrawer

/**
 * Friends screen built on the catalog.
 */
class FriendsCatalogFragment : BaseCatalogFragment<FriendsCatalogHolder>(
    FriendsCatalogHolder::class.java
), SearchChangeListener, BackPressListener, ComponentConsumer {

    /**
     * Written in onSaveInstanceState and read in createRootVh, so the same saved flags drive both
     * sides of a recreation.
     */
    private val stateStore = CatalogStateStore()

    /**
     * An open search is closed first and the press is consumed. Otherwise the press goes to the
     * root holder if it is a BackHandler. It returns false only when the root is missing or is
     * neither, leaving the press unhandled.
     */
    override fun handleBack(): Boolean {
        val holder = rootVh() as? StatefulHolder
        if (holder?.state is SearchState) {
            rootVh()?.closeSearch()
            return true
        }
        val backHandler = rootVh() as? BackHandler ?: return false
        backHandler.onBackPressed()
        return true
    }

    override fun onSearchChanged(event: SearchChangeEvent) {
        // Events that arrive before the root holder exists are dropped.
        val presenter = rootVh() as? FriendsCatalogHolder ?: return
        presenter.setSearchQuery(event.query)
    }

    override fun createRootVh(savedInstanceState: Bundle?): FriendsCatalogHolder {
        // The holder skips its initial load exactly when the store reports that a refresh is
        // needed.
        val needRefresh = stateStore.needRefresh(savedInstanceState, isRootScreen)
        val isVisibleProvider = stateStore.visibilityProvider(savedInstanceState, this::hasDrawerEntryPoint, this::isResumed)
        return FriendsCatalogHolder(
            requireActivity(),
            this,
            SearchStringProvider(this),
            arguments = arguments,
            defaultSearchQuery = requireContext().getString(StringRes.friends_title),
            loadOnStart = !needRefresh,
            isVisibleProvider = isVisibleProvider,
            onOpenDrawer = this::openNavigationDrawer
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment embedded in its container instead of showing it as a dialog.
        showsDialog = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateStore.save(outState, isRootScreen, hasDrawerEntryPoint)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The friends menu counter is reset to zero each time the view is created, including after
        // a recreation.
        MenuCounters.setFriendsCount(0)
    }

    class CatalogScreenFactory : BaseCatalogFragment.Builder(FriendsCatalogFragment::class.java)

    class FriendsRefresher : CatalogBlockListener, ComponentConsumer {

        companion object {
            // 1 minute
            private val REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
        }

        /**
         * Resolved from the DI scope on first use, which happens only inside a successful
         * request-marking callback.
         */
        private val presenter by lazy { Components.get(DiScope.of(this), FriendsCountersComponent::class).countersUpdater() }

        /**
         * Both timestamps start at 0, so the first shown block of each type always passes the
         * one-minute check.
         */
        private var lastFriendsRequestTime = 0L
        private var lastSuggestTime = 0L

        @SuppressLint("CheckResult")
        override fun onBlockShown(block: UIBlock) {
            when (block.viewType) {
                CatalogViewType.FRIENDS_UNREAD_REQUEST -> refreshFriendsUnread()
                CatalogViewType.LIST_FRIENDS_SUGGEST -> refreshSuggestions()
                else -> {}
            }
        }

        private fun refreshFriendsUnread() {
            val now = System.currentTimeMillis()
            // The timestamp is updated before the request is sent, so a failed request still
            // blocks retries for a minute. For example, shown at t=70000 it fires; shown again at
            // t=100000 it is skipped (30000 < 60000); at t=130000 it fires again.
            if (now - lastFriendsRequestTime >= REFRESH_INTERVAL_MS) {
                lastFriendsRequestTime = now
                // The subscription is not stored, so it cannot be cancelled when the listener goes
                // away.
                MarkFriendRequestsViewedRequest().toObservable()
                    .subscribeNext {
                        presenter.update()
                        MenuCounters.setFriendsCount(0)
                        MenuCounters.setRequestsCount(0)
                    }
            }
        }

        private fun refreshSuggestions() {
            val now = System.currentTimeMillis()
            if (now - lastSuggestTime >= REFRESH_INTERVAL_MS) {
                lastSuggestTime = now
                MarkFriendSuggestionsViewedRequest().toObservable()
                    .subscribeNext {
                        MenuCounters.setSuggestionsCount(0)
                    }
            }
        }
    }
}
