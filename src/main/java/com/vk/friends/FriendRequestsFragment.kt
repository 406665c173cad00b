/*
 * Shows a paged list of incoming friend requests and followers, driven by a PaginationHelper that
 * calls reload for the first page and loadNext for later ones, then hands each result to
 * onNewData. A reload returns the full response: counters, the confirmed-requests section and a
 * first page of profiles. Later pages come from an offset-based confirmed-requests request while
 * the presenter's paging state holds a cursor, and otherwise from a cursor-based page request. The
 * presenter holds every item and is read by the span lookup, decorations, broadcast receiver,
 * stories-seen handler and prefetcher, so onCreateView creates it before attaching pagination.
 */
package com.vk.friends

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.api.base.ApiErrors
import com.vk.core.fragments.BaseFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.friends.requests.impl.requests_list.presentation.FriendRequestsPresenter
import com.vk.friends.requests.impl.requests_list.presentation.FriendsRequestsPaginatedView
import com.vk.lists.AbstractPaginatedView
import com.vk.im.R
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelpers
import com.vk.metrics.eventtracking.VkTracker
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.EventScreens
import com.syvitix.android.data.VKFromList
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.syvitix.android.data.Friends
import com.syvitix.android.fragments.friends.lists.FriendsAllRequestsFragment
import shared.AppFeatures
import shared.Cancelable
import shared.Cancelables
import shared.ComponentHolders
import shared.Components
import xsna.Dimensions
import shared.FriendsComponent
import shared.FriendsConfirmedRequestsRequest
import shared.FriendsCounters
import shared.FriendsListProvider
import shared.FriendsRequests
import shared.FriendsRequestsPageRequest
import shared.FriendsRequestsRequest
import shared.FriendsRequestsResponse
import shared.ListDividerDecoration
import shared.MarkRequestsViewedRequest
import shared.PagingConfig
import shared.ProfilePreloader
import holders.ProfileViewHolder
import shared.RxLifecycle
import common.ScreenMarker
import shared.ScrollableToTop
import shared.Sessions
import toolbarext.ToolbarNavigation
import shared.UserIds
import shared.ViewFinder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The fragment is its own paged data provider, and PageResult carries whichever result shape a
 * given load produced.
 */
class FriendRequestsFragment() : BaseFragment(), PaginationHelper.PagedDataProviderWithStartFrom<FriendRequestsFragment.PageResult>, ScrollableToTop, ScreenMarker {
    private val session = Sessions.get()
    /**
     * Passed as the ref of every request and to the campaign feature, so all of them report the
     * same screen.
     */
    private val screenName: String = EventScreens.toScreenName(MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS_REQUESTS)
    /**
     * Handed to the campaign feature and cleared in onDestroyView; clear() disposes the contents
     * but leaves the container usable when the view is recreated.
     */
    private val disposables = CompositeDisposable()
    private var presenter: FriendRequestsPresenter? = null
    private var paginationHelper: PaginationHelper? = null
    private var paginatedView: FriendsRequestsPaginatedView? = null
    private var toolbar: Toolbar? = null
    /**
     * Used both as the grid's span count and as the width of full-row items, so on tablets two
     * profiles share a row.
     */
    fun getSpanCount(): Int =
        if (isTablet()) {
            2
        } else {
            1
        }
    private val friendStatusReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED" == intent.action) {
                // A broadcast without a user id changes nothing.
                val userId = intent.getParcelableExtra<UserId>("id") ?: return
                val status = intent.getIntExtra("status", 0)
                val originalProfile =
                    presenter?.findItem { profile -> profile?.uid == userId }
                if (originalProfile != null) {
                    // Only status 1 or 3 sets the flag; any other value, including the default 0
                    // when the extra is absent, clears it.
                    originalProfile.isAdded = status == 1 || status == 3
                    // Replacing the item with itself makes the adapter redraw that row in place.
                    presenter?.replaceItem(originalProfile, originalProfile)
                }
            }
        }
    }
    private val friendsProvider = FriendsProvider()
    private fun loadRequestsCounter() {
        // Marks requests as viewed on the server, then refreshes the shared counters and zeroes
        // the new-requests count; a failure is only logged.
        MarkRequestsViewedRequest().toUiObservable().subscribe({
            FriendsCounters.refresh()
            FriendsCounters.setNewRequestsCount(0)
        }, VkTracker::logException)
    }
    /**
     * Runs for each stories-seen event; if no loaded item has that id, nothing changes.
     */
    private fun markStoriesAsSeenLocal(id: UserId) {
        val request = presenter?.allItems()?.firstOrNull { profile -> profile?.uid == id }
                ?: return
        request.hasNewStories = false
        presenter?.replaceItem(request, request)
    }
    private fun moveRequestsToFollowers() {
        // On success the progress stays up until the reload reaches onNewData, which hides it; on
        // failure it is hidden here.
        paginatedView?.showProgress()
        val callSub = FriendsRequests.moveToFollowers(session.currentUserId()).toUiObservable().subscribe({
            presenter?.setMovedToFollowers(true)
            paginationHelper?.reload()
        }, { t ->
            VkTracker.logException(t)
            paginatedView?.hideProgress()
            showError(t, requireContext())
        })
        // Ties the call to the fragment's lifetime so a late result cannot touch a destroyed
        // fragment.
        RxLifecycle.disposeOnDestroy(callSub, this)
    }
    /**
     * Both checks must pass, e.g. a tablet held at 700dp width still gets one column; with no
     * activity the result is false.
     */
    private fun isTablet(): Boolean = activity?.let { Screen.isTablet(it) } == true &&
            resources.configuration.screenWidthDp >= 800
    /**
     * The cursor argument is unused because a reload always starts from the first page.
     */
    override fun reload(helper: PaginationHelper, isReload: Boolean): Observable<PageResult> {
        val request = FriendsRequestsRequest(friendsProvider, helper.pageSize).withRef(screenName)
        // The whole response is kept so the reload branch of onNewData can read counters and
        // sections.
        return request.toUiObservable().map { response ->
            PageResult(response = response, cursor = response.page().cursor())
        }
    }
    /**
     * Adds two divider decorations with the same color and height that differ only in padding; if
     * the list view is missing they are built but never added.
     */
    private fun setupDecorations() {
        val r: Resources = resources
        val defaultItemHeight = r.getDimensionPixelSize(R.dimen.divider_height)
        val headerItemHeight = Dimensions.dpToPx(r, 16f)
        val paddingTop = Dimensions.dpToPx(r, 4f)
        val separatorHeight = Dimensions.dpToPx(r, 12f)
        val margin = paddingTop
        val decorationColor = R.attr.divider_color
        // Both decorations draw where the next item has view type 0; they differ in whether the current item has view type 4
        val headerDecoration =
            ListDividerDecoration(decorationColor, defaultItemHeight)
                .setFilter { position ->
                    val viewType = presenter?.viewTypeAt(position)
                    val nextViewType = presenter?.viewTypeAt(position + 1)
                    viewType == 4 && nextViewType == 0
                }
        headerDecoration.setPadding(headerItemHeight, 0, headerItemHeight, paddingTop)
        val separatorDecoration =
            ListDividerDecoration(decorationColor, defaultItemHeight)
                .setFilter { position ->
                    val viewType = presenter?.viewTypeAt(position)
                    val nextViewType = presenter?.viewTypeAt(position + 1)
                    viewType != 4 && nextViewType == 0
                }
        separatorDecoration.setPadding(headerItemHeight, separatorHeight, headerItemHeight, margin)
        val pp = paginatedView ?: return
        val recyclerView = pp.recyclerView ?: return
        recyclerView.addItemDecoration(headerDecoration)
        recyclerView.addItemDecoration(separatorDecoration)
    }
    /**
     * Worked example with pageSize 30: confirmedCount 75 and offset 30 give restToLoad 45 and a
     * request for 30; once onNewData advances the offset to 60, the next call asks for 15.
     */
    override fun loadNext(cursor: String?, helper: PaginationHelper): Observable<PageResult> {
        val confirmed = presenter?.confirmedCount() ?: 0
        val confirmedCursor = presenter?.pagingState()?.cursor()
        val confirmedLoadedOffset = presenter?.pagingState()?.offset() ?: 0
        // The confirmed branch runs only while confirmed items exist and the paging state still
        // holds a cursor; otherwise the cursor-based page request is used.
        if (confirmed > 0 && confirmedCursor != null) {
            val restToLoad = confirmed - confirmedLoadedOffset
            val requestCount = kotlin.math.min(restToLoad, helper.pageSize)
            val confirmedRequest =
                FriendsConfirmedRequestsRequest(friendsProvider, requestCount, confirmedLoadedOffset)
                    .withRef(screenName)
            val confirmedComplete = confirmedRequest.toUiObservable()
            return confirmedComplete.map { items -> PageResult(requests = items) }
        }
        // Page requests carry the presenter's current request options, so the server filters later
        // pages the same way the list is shown.
        val request = FriendsRequestsPageRequest(friendsProvider, cursor, helper.pageSize)
            .withOptions(presenter?.requestOptions()).withRef(screenName)
        val complete = request.toUiObservable()
        return complete.map { page -> PageResult(fromList = page.items(), cursor = page.cursor()) }
    }
    override fun onNewData(single: Observable<PageResult>, isReload: Boolean, helper: PaginationHelper) {
        val disposable = single.subscribe({ result ->
            presenter?.setCursor(result.cursor)
            if (isReload) {
                // Absent sections count as zero.
                val requestsCounter = result.response?.requests()?.total ?: 0
                val followersCounter = result.response?.followers()?.total ?: 0
                presenter?.let {
                    val stoareisFeaturesEnabled = AppFeatures.get().friends().isEnabled()
                    it.setFeatureEnabled(stoareisFeaturesEnabled ?: false)
                }
                presenter?.setRequestsCount(requestsCounter)
                presenter?.setFollowersCount(followersCounter)
                // Clearing before adding makes a reload replace the list rather than append to it.
                presenter?.clear()
                if (result.response?.requests() != null) {
                    presenter?.addItems(result.response.requests())
                    val confirmed = result.response.requests()?.total ?: 0
                    // The offset starts at the section's reported total.
                    presenter?.pagingState()?.setOffset(confirmed)
                    // With no paging cursor, followers and the first page are shown now; otherwise
                    // followers wait as pending items until the first cursor page arrives.
                    if (presenter?.pagingState()?.cursor() == null) {
                        result.response.followers()?.let { presenter?.addItems(it) }
                        presenter?.addItems(result.response.page().items())
                    } else {
                        result.response.followers()?.let { items -> presenter?.setPendingItems(items) }
                    }
                } else if (result.response != null) {
                    presenter?.pagingState()?.setCursor(null)
                    result.response.followers()?.let { presenter?.addItems(it) }
                    presenter?.addItems(result.response.page().items())
                }
                // Becomes null when the response is absent, which the helper receives as the next
                // start point.
                helper.setNextFrom(result.response?.page()?.items()?.nextFrom())
                // Both counter stores take the followers total floored at zero, while the
                // new-requests count takes the requests total.
                FriendsCounters.setRequestsCount(followersCounter.coerceAtLeast(0))
                FriendsCounters.setNewRequestsCount(requestsCounter)
                Friends.setRequestsCount(followersCounter.coerceAtLeast(0), Friends.Request.IN)
                loadRequestsCounter()
                // Hides the progress shown by moveRequestsToFollowers before its reload.
                paginatedView?.hideProgress()
            } else if (result.requests != null) {
                presenter?.addItems(result.requests)
                // Advances the offset that loadNext subtracts from confirmedCount.
                presenter?.pagingState()?.setOffset(presenter?.confirmedCount() ?: 0)
            } else if (result.fromList != null) {
                // Pending followers are inserted once, ahead of the first cursor page, and then
                // dropped.
                if (presenter?.pendingItems() != null) {
                    presenter?.addItems(presenter?.pendingItems())
                    presenter?.setPendingItems(null)
                }
                presenter?.addItems(result.fromList)
                helper.setNextFrom(result.fromList.nextFrom())
            }
        }, { th ->
            VkTracker.logException(th)
            // An error only hides progress; the list keeps what it already shows.
            paginatedView?.hideProgress()
        })
        RxLifecycle.disposeOnDestroy(disposable, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission argument means only broadcasters holding it reach this receiver.
        activity?.registerReceiver(
            friendStatusReceiver,
            IntentFilter("com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED"),
            "com.syvitix.android.permission.21.ACCESS_DATA",
            null
        )
        val settingsProvider: FriendsComponent = Components.get(ComponentHolders.from(this), FriendsComponent::class)
        // Stories-seen events from the shared component clear the story flag on the matching
        // loaded item.
        val disposableSettings = settingsProvider.storiesSeenEvents().observe(::markStoriesAsSeenLocal)
        RxLifecycle.disposeOnDestroy(disposableSettings, this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_friend_requests, container, false)
        toolbar = ViewFinder.find<Toolbar>(view, R.id.toolbar)
        toolbar?.setTitle(R.string.friend_requests)
        toolbar?.let {
            ToolbarNavigation.setOnClick(it, this) {
                activity?.onBackPressed()
            }
        }
        toolbar?.setOnClickListener {
            scrollToTop()
        }
        paginatedView = ViewFinder.find<FriendsRequestsPaginatedView>(view, R.id.list)
        paginatedView?.buildLayout(AbstractPaginatedView.LayoutType.GRID)
            ?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (presenter?.itemAt(position) == null) {
                        getSpanCount()
                    } else {
                        1
                    }
            })?.setSpanCountProvider { getSpanCount() }?.build()

        val campaignFeature by lazy {
            FriendsCampaignFeatureImpl(
                Components.get(ComponentHolders.from(this), FriendsComponent::class).storiesOpener(),
                disposables,
                { userIdWithAccessKey: Pair<UserId, String> ->
                    val position = presenter?.indexOfItem { profile ->
                        UserIds.isValid(userIdWithAccessKey.first) && profile?.uid == userIdWithAccessKey.first ||
                                !UserIds.isValid(userIdWithAccessKey.first) &&
                                profile?.accessKey == userIdWithAccessKey.second
                    }
                    // A null position yields no holder, as does a holder that is not a
                    // ProfileViewHolder.
                    if (position != null) {
                        presenter?.recyclerView?.findViewHolderForAdapterPosition(position) as? ProfileViewHolder<*>
                    } else {
                        null
                    }
                },
                screenName,
                MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS_REQUESTS,
            )
        }

        // The presenter gets the campaign feature, an action that opens the all-requests screen,
        // the move-to-followers action and the friends feature flag.
        presenter = FriendRequestsPresenter(
            campaignFeature,
            {
                FriendsAllRequestsFragment.Builder().open(context)
            },
            ::moveRequestsToFollowers,
            AppFeatures.get().friends().isEnabled() == true
        ).withRef(screenName)
        paginatedView?.setAdapter(presenter)
        // Runs after the adapter is set so the decoration filters read view types from this
        // presenter.
        setupDecorations()

        paginationHelper =
            PaginationHelpers
                .attach(
                    PaginationHelper
                        .createWithStartFrom(this)
                        .setPageSize(PagingConfig.create(30, 50))
                        .setPrefetcher { position ->
                            presenter?.itemAt(position)?.let { profile ->
                                val prefetchDisposables = CompositeDisposable()
                                val profileDisposable = ProfilePreloader.preload(profile.photo).subscribe()
                                prefetchDisposables.add(profileDisposable)
                                RxLifecycle.disposeOnDestroyView(profileDisposable, this)
                                profile.mutualFriends?.forEach { friend ->
                                    val friendDisposable = ProfilePreloader.preload(friend.photo).subscribe()
                                    prefetchDisposables.add(friendDisposable)
                                    RxLifecycle.disposeOnDestroyView(friendDisposable, this)
                                }
                                Cancelables.from(prefetchDisposables)
                            } ?: Cancelable.EMPTY
                        },
                    paginatedView,
                )
        return view
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the receiver is not leaked.
        activity?.unregisterReceiver(friendStatusReceiver)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
    override fun scrollToTop(): Boolean {
        // Always reports success, even when there is no list to scroll.
        paginatedView?.recyclerView?.smoothScrollToPosition(0)
        return true
    }
    private fun showError(error: Throwable, context: Context) {
        // Turns the error into a user-facing message and shows it in a snackbar.
        val msg = ApiErrors.getMessage(context, error)
        VkSnackbar.Builder(context).setMessage(msg).show()
    }
    class Builder() : FragmentNavigator(FriendRequestsFragment::class.java) {
        /**
         * Stores the given section string in the fragment arguments under NavigatorKeys.SECTION.
         */
        fun withArgument(section: String) = this.also { builder ->
            builder.args.putString(NavigatorKeys.SECTION, section)
        }
    }
    class FriendsProvider() : FriendsListProvider {
        /**
         * Builds a new list on each call and fills it from Friends.loadFriends.
         */
        override fun getFriends(): ArrayList<UserProfile> =
            ArrayList<UserProfile>().apply { Friends.loadFriends(this) }
    }
    /**
     * A reload fills response and cursor, a confirmed-requests load fills requests, and a cursor
     * page fills fromList and cursor; onNewData picks its branch by which field is set.
     */
    class PageResult(
        val response: FriendsRequestsResponse? = null,
        val requests: VKList<RequestUserProfile>? = null,
        val fromList: VKFromList<RequestUserProfile>? = null,
        val cursor: String? = null,
    )
}
