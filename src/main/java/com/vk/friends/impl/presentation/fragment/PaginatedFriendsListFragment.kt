/*
 * Shows a paginated grid of friend profiles or friend requests, driven by FriendsListPresenter,
 * which calls back into this view. create packs the arguments, and onCreate reads them back and
 * builds the presenter. onViewCreated picks a cell factory, configures the grid and only then
 * starts the presenter. Each showProfiles or showRequests call swaps in a new adapter and
 * recomputes the column count. Width changes and configuration changes recompute it too, and
 * spanCount and adapter are the state these paths share. paginatedView is assigned only in
 * onViewCreated, so nothing that reads recyclerView may run before that.
 */
package com.vk.friends.impl.presentation.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.applyPadding
import com.vk.dto.common.id.UserId
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.core.util.Screen
import com.vk.friends.api.presentation.FriendsListType
import com.vk.im.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataSet
import com.vk.lists.Paginator
import com.vk.lists.RecyclerPaginatedView
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.FeaturesHelper
import kotlin.jvm.internal.Ref
import me.brasavel.appkit.fragments.AppKitFragment
import xsna.ContextProvider
import xsna.DisposableContainer
import xsna.FriendProfileViewHolder
import xsna.FriendRequestsAdapter
import xsna.FriendsCellFactory
import xsna.FriendsComponents
import xsna.FriendsListPresenter
import xsna.FriendsListView
import xsna.FriendsProfilesAdapter
import xsna.IntBounds
import xsna.PaginationBinder
import xsna.ScrollToTopSupport
import xsna.SpanAwareAdapter

class PaginatedFriendsListFragment : AppKitFragment(), ScrollToTopSupport, ContextProvider, FriendsListView {

    companion object {

        /**
         * Enums are stored by their name, so onCreate can turn them back into values with valueOf.
         */
        fun create(
            userId: UserId?,
            referrer: String?,
            eventScreen: SchemeStat.EventScreen,
            listType: FriendsListType,
            globalSearchEnabled: Boolean,
        ): PaginatedFriendsListFragment {
            return PaginatedFriendsListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("user_id", userId)
                    putString("list_type", listType.name)
                    putString("referrer", referrer)
                    putString("event_screen", eventScreen.name)
                    putBoolean("global_search_enabled", globalSearchEnabled)
                }
            }
        }
    }

    private var userId: UserId? = null
    private var referrer: String? = null
    private var globalSearchEnabled = false
    /**
     * Assigned in onViewCreated, and the recyclerView getter and computeSpanCount throw if they
     * run before that.
     */
    private lateinit var paginatedView: RecyclerPaginatedView
    /**
     * Replaced by each showProfiles or showRequests call. While it is null the span lookup gives
     * every item one span.
     */
    private var adapter: SpanAwareAdapter<*, *>? = null
    /**
     * The count last applied to the grid. Null means none has been applied yet, which makes
     * updateSpanCount apply the next value.
     */
    private var spanCount: Int? = null
    private lateinit var presenter: FriendsListPresenter
    private lateinit var cellFactory: FriendsCellFactory
    private var listType: FriendsListType = FriendsListType.ALL
    private var eventScreen = SchemeStat.EventScreen.NOWHERE
    /**
     * Passed to the delegate-built cell factory and disposed in onDestroy, so it lives as long as
     * the fragment, not the view.
     */
    private val disposables = DisposableContainer()

    override fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun showProfiles(dataSet: ListDataSet<UserProfile>) {
        // A new adapter is built for every data set, and clicks on it go straight to the
        // presenter.
        val profilesAdapter = FriendsProfilesAdapter(presenter::onProfileClick, dataSet)
        paginatedView.setAdapter(profilesAdapter)
        adapter = profilesAdapter
        // The new adapter has not yet been given a span count. updateSpanCount pushes one to it
        // even when the grid's count is unchanged.
        updateSpanCount(computeSpanCount())
    }

    override fun createPaginatedView(builder: Paginator.Builder): Paginator {
        return PaginationBinder.bind(builder, paginatedView)
    }

    override fun showRequests(dataSet: ListDataSet<RequestUserProfile>) {
        val factory = FriendRequestsAdapter(cellFactory, dataSet)
        paginatedView.setAdapter(factory)
        adapter = factory
        updateSpanCount(computeSpanCount())
    }

    /**
     * Only the profiles adapter takes this notification, and a requests adapter or a null adapter
     * ignores it.
     */
    override fun onItemsLoaded(i: Int) {
        val count = adapter

        (count as? FriendsProfilesAdapter)?.onItemsLoaded(i)
    }

    private val cellDesign: FeaturesHelper.FriendCellDesign
        get() {
            return when (listType) {
                FriendsListType.ALL -> FeaturesHelper.FriendCellDesign.ALL
                FriendsListType.ONLINE -> FeaturesHelper.FriendCellDesign.ONLINE
                FriendsListType.MUTUAL -> FeaturesHelper.FriendCellDesign.MUTUAL
            }
        }

    private val recyclerView: RecyclerView
        get() {
            return paginatedView.recyclerView
        }

    private fun computeSpanCount(): Int {
        val viewToMeasure = recyclerView

        // The usable width inside the padding, which is 0 before the first layout pass.
        val width = viewToMeasure.width - viewToMeasure.paddingLeft - viewToMeasure.paddingRight
        // When B is below 600 the cell is as wide as the list, so any nonzero width gives one
        // column.
        val cellWidth = if (B >= 600) (if (A) Screen.dp(160f) else Screen.dp(270f)) else width
        // A zero product means either value is 0, which avoids dividing by zero. A width of 0
        // gives 1 column, and a width of 800 with a cellWidth of 270 gives 2 by integer division.
        var cols = if (width * cellWidth == 0) 1 else width / cellWidth
        val cellSettings = cellDesign.settings()

        // Non-default cells on a non-search list are limited to 2 columns in landscape and 1 otherwise
        return if (!presenter.isSearchActive() && !cellSettings.isDefault()) {
            IntBounds.clamp(cols, if (B > C) 2 else 1)
        } else {
            cols
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        updateSpanCount(computeSpanCount())
    }

    override fun getPresenterContext() = context

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.also {
            userId = it.getParcelable("user_id")
            // A missing key falls back to ALL, but a stored name that matches no constant makes
            // valueOf throw.
            listType = it.getString("list_type")?.let { res -> FriendsListType.valueOf(res) }
                ?: FriendsListType.ALL
            referrer = it.getString("referrer")
            eventScreen = it.getString("event_screen")
                ?.let { res -> SchemeStat.EventScreen.valueOf(res) }
                ?: SchemeStat.EventScreen.NOWHERE
            globalSearchEnabled = it.getBoolean("global_search_enabled")
        }

        // The data source comes from the component holder looked up through this fragment.
        val delegate = FriendsComponents.holder.get(this) { it.friendsDataSource() }

        // The presenter exists before any view, but it is not started until onViewCreated.
        presenter = FriendsListPresenter(listType, userId, referrer, globalSearchEnabled, delegate, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        return inflater.inflate(R.layout.paginated_friends_list, viewGroup, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        paginatedView = view.findViewById(R.id.paginated_view)

        val delegate = FriendsComponents.holder.get(this) { it.cellFactoryProvider() }

        // The default design builds a local holder whose clicks pass its position along. Other
        // designs come from the delegate, which needs recyclerView, so paginatedView must already
        // be assigned above.
        cellFactory = if (cellDesign.settings().isDefault()) {
            FriendsCellFactory { parent ->
                val holder = FriendProfileViewHolder.create(parent)
                holder.onClick { profile -> onProfileCellClick(holder, profile) }
            }
        } else {
            delegate.create(referrer, eventScreen, cellDesign, recyclerView, disposables)
        }

        // The grid is configured before the presenter starts, so any adapter it shows lands in a
        // grid layout.
        setupRecyclerView()
        presenter.start()
    }

    override fun onSearchQuery(s: String?) {
        presenter.search(s)
    }

    private fun onProfileCellClick(holder: FriendProfileViewHolder, userProfile: UserProfile) {
        presenter.onProfileClick(userProfile, holder.itemPosition())
    }

    private fun updateSpanCount(newCount: Int) {
        adapter?.updateSpanCount(newCount)

        // The layout manager and stored count change only when the value differs. The refresh is
        // posted, so it runs later rather than inside the current layout callback.
        if (spanCount == null || newCount != spanCount) {
            val layoutManager = recyclerView.layoutManager
            (layoutManager as? GridLayoutManager)?.spanCount = newCount
            spanCount = newCount

            recyclerView.post { adapter?.notifyDataSetChanged() }
        }
    }

    private fun setupRecyclerView() {
        val spanSize = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                // Each item's span width comes from the current adapter.
                return adapter?.spanSizeAt(i) ?: 1
            }
        }

        val layoutBuilder = paginatedView.buildLayout(AbstractPaginatedView.LayoutType.GRID)
        // This first value is computed before layout, when the width is usually 0, so it starts at
        // 1 column. The layout listener corrects it.
        val spanCount = computeSpanCount()
        this.spanCount = spanCount

        layoutBuilder
            .setSpanCount(spanCount)
            .setSpanSizeLookup(spanSize)
            .build()

        recyclerView.apply {
            applyPadding(Screen.dp(8))
            clipToPadding = false

            // Keeps the last seen width across listener calls.
            val width = Ref.IntRef()

            addOnLayoutChangeListener { view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->

                if (recyclerView.width != width.element) {
                    width.element = recyclerView.width
                    updateSpanCount(computeSpanCount())
                }
            }
        }
    }
}
