/*
 * Shows a horizontal, paginated strip of group suggestions for a news entry. Binding fills the
 * adapter and, on first bind, builds a ListPaginator whose loadNext asks for more suggestions
 * while excluding ids already shown; the load callback appends each page to both the adapter and
 * the bound entry, so a later rebind sees the same list. While the view is attached, a broadcast
 * receiver updates the member status of a matching suggestion. Removing the last suggestion sends
 * an event through the interactor.
 */
package com.vk.newsfeed.common.recycler.holders.groups

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.api.groups.GroupsGetSuggestions
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupSuggestion
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.metrics.eventtracking.EventTracker
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import xsna.AppContextHolder
import xsna.ComponentOwners
import xsna.Components
import xsna.ContextUtils
import xsna.DisplayUtils
import xsna.GroupsNavigatorProvider
import xsna.GroupsSuggestionsAdapter
import xsna.NewsEntriesInteractor
import xsna.NewsfeedComponent
import xsna.Observable
import xsna.RoundedItemDecoration
import xsna.Screen
import xsna.SpaceItemDecoration
import xsna.Trackable
import xsna.UserIdUtils
import xsna.ViewIds
import xsna.ViewUtils
import xsna.Views

/**
 * Acts as its own click, attach-state, paging data source and adapter listener, so the adapter,
 * the paginator and the receiver all call back into this one instance.
 */
abstract class BaseGroupsSuggestionsHolder(layoutId: Int, group: ViewGroup) :
    NewsEntryHolder<GroupsSuggestions>(layoutId, group),
    View.OnClickListener,
    View.OnAttachStateChangeListener,
    ListPaginator.DataSource<GroupsGetSuggestions.Result>,
    GroupsSuggestionsAdapter.Listener,
    Trackable {
    val titleView: TextView = Views.find(itemView, ViewIds.title) as TextView
    val paginatedView: RecyclerPaginatedView = Views.find(itemView, ViewIds.list) as RecyclerPaginatedView
    val adapter = GroupsSuggestionsAdapter()
    /**
     * Resolved on first use from the component owning this holder; here only removeSuggestion
     * needs it, once the list has become empty.
     */
    val interactor: NewsEntriesInteractor by lazy {
        Components.get(ComponentOwners.from(this), NewsfeedComponent::class.java).getInteractor()
    }
    /**
     * Starts as UserId.DEFAULT and is not changed in this class; it is the id sent with every
     * suggestions request and passed to the navigator in shareGroup.
     */
    var groupId: UserId = UserId.DEFAULT
    private val intentFilter: IntentFilter
    private val statusReceiver: BroadcastReceiver
    var onRefresh: (() -> Unit)? = null

    /**
     * Stays null until the first posted bind block runs; after that the same paginator is kept and
     * only given new cursors on rebind.
     */
    var helper: ListPaginator? = null

    init {
        intentFilter = IntentFilter("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED")
        statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.getAction()) {
                    "com.syvitix.android.ACTION_GROUP_STATUS_CHANGED" -> {
                        // A broadcast without a UserId "id" extra is ignored; a missing "status"
                        // is read as 0.
                        val parcelableExtra = intent.getParcelableExtra<UserId>("id") ?: return
                        val intExtra = intent.getIntExtra("status", 0)
                        this@BaseGroupsSuggestionsHolder.updateGroupStatus(
                            UserIdUtils.normalize(parcelableExtra),
                            intExtra
                        )
                    }
                }
            }
        }

        // Orientation 0 is LinearLayoutManager's horizontal mode, not reversed.
        paginatedView.recyclerView.setLayoutManager(
            LinearLayoutManager(
                paginatedView.context,
                0,
                false
            )
        )
        paginatedView.recyclerView.m(SpaceItemDecoration(Screen.dp(8)))
        paginatedView.recyclerView.m(
            RoundedItemDecoration(
                { i: Int ->
                    this@BaseGroupsSuggestionsHolder.isViewTypeNeedsDecoration(
                        i
                    )
                },
                { i: Int ->
                    this@BaseGroupsSuggestionsHolder.getDecorationCornerRadius(
                        i
                    )
                })
        )
        // The 16dp side padding, together with setClipToPadding(false), insets the first and last
        // cards while letting the others scroll through the padded area.
        val padding = DisplayUtils.dpToPx(getContext(), 16.0f)
        paginatedView.recyclerView.setPadding(padding, 0, padding, 0)
        paginatedView.recyclerView.setClipToPadding(false)
        // Swipe refresh and both footer views are turned off, so loading further pages adds no
        // extra rows to the strip.
        paginatedView.setSwipeRefreshEnabled(false)
        paginatedView.setFooterLoadingViewProvider(null)
        paginatedView.setFooterErrorViewProvider(null)
        paginatedView.setAdapter(adapter)
        // The status receiver is registered and unregistered from the attach callbacks below, so
        // it only listens while the view is on screen.
        itemView.addOnAttachStateChangeListener(this)
    }

    override fun removeSuggestion(suggestion: GroupSuggestion) {
        // The work is posted to the RecyclerView's queue and does not run inside the caller; the
        // suggestion is also removed from the entry's own list so that a rebind does not bring it
        // back.
        ViewUtils.post(paginatedView.recyclerView) {
            adapter.removeItem(suggestion)
            val suggestions = item
            if (suggestions != null) {
                val items = suggestions.getItems()
                if (items != null) {
                    items.remove(suggestion)
                }
            }

            // The count is checked after the removal, so event 100 is sent only when the last
            // suggestion has just gone.
            if (adapter.itemCount == 0) {
                interactor.sendEvent(
                    100,
                    item
                )
            }
        }
    }

    /**
     * The view type is ignored and every decorated item gets an 8dp radius.
     */
    fun getDecorationCornerRadius(viewType: Int): Float {
        return Screen.dpFloat(8.0f).toFloat()
    }

    /**
     * The refresh flag is not used, and the request is always made with a null cursor.
     */
    override fun loadNext(helper: ListPaginator, refresh: Boolean): Observable<GroupsGetSuggestions.Result> {
        return requestSuggestions(null, helper)
    }

    override fun requestSuggestions(nextFrom: String?, helper: ListPaginator): Observable<GroupsGetSuggestions.Result> {
        // For a fixed entry, the result of Observable.H0() is returned and no request is built;
        // the !! throws if no entry is bound.
        if (item!!.isFixed()) {
            return Observable.H0()
        }
        // Already shown ids are passed as exclusions, so a new page does not repeat groups that
        // are on screen.
        val groupsGetItemSuggestions =
            GroupsGetSuggestions(groupId, nextFrom, helper.getPageSize())
        return groupsGetItemSuggestions
            .setRef(
                this.getRef()
            )
            .setTrackCode(
                item!!.getTrackCode()
            )
            .setExcludedIds(adapter.getShownIds())
            .toUiObservable()
    }

    /**
     * Every view type is decorated.
     */
    fun isViewTypeNeedsDecoration(viewType: Int): Boolean {
        return true
    }

    override fun bindSuggestions(suggestions: GroupsSuggestions) {
        titleView.setText(suggestions.title)
        adapter.setType(suggestions.type)
        adapter.setRef(this.getRef())
        adapter.setListener(this)
        adapter.setFixed(suggestions.isFixed())
        // Adapter settings apply at once, but replacing the list is posted to the RecyclerView's
        // queue.
        ViewUtils.post(paginatedView.recyclerView) {
            // The list is replaced unless it still starts with the very same suggestion instance
            if (adapter.getItems().isEmpty() || kotlin.collections.d.u0<GroupSuggestion>(
                    adapter.getItems()
                ) !== kotlin.collections.d.u0<GroupSuggestion>(
                    suggestions.getItems()
                )
            ) {
                adapter.setItems(
                    suggestions.getItems()
                )
                // The paginator, if there is one, continues from the new entry's cursor.
                if (helper != null) {
                    helper!!.setNextFrom(suggestions.getNextFrom())
                }
                paginatedView.recyclerView?.G1(0)
            } else {
                adapter.G0(0, adapter.getItemCount())
            }

            // Built only once, with a page size of 20, starting from the cursor of the entry bound
            // at that time.
            if (helper == null) {
                helper = PaginationUtils.build(
                    ListPaginator.builder(this)
                        .setReloadOnBind(false)
                        .setStartFrom(suggestions.getNextFrom())
                        .setPageSize(20), paginatedView
                )
            }
        }
    }

    /**
     * Matches on group id through GroupIdPredicate and stops when getItemAt yields null; otherwise
     * the status is written into the shared suggestion object in place.
     */
    fun updateGroupStatus(id: UserId, status: Int) {
        val position = adapter.indexOfFirst(
            GroupIdPredicate(
                id
            )
        )
        val suggestion = adapter.getItemAt(position)
        if (suggestion == null) {
            return
        }
        suggestion.getGroup().memberStatus = status
        adapter.A0(position)
    }

    @SuppressLint("CheckResult")
    override fun onSuggestionsLoaded(
        observable: Observable<GroupsGetSuggestions.Result>,
        refresh: Boolean,
        helper: ListPaginator
    ) {
        // With no bound entry the page is never subscribed, so it is dropped.
        val item = item ?: return

        val onLoaded: (GroupsGetSuggestions.Result) -> Unit = SuggestionsLoadCallback(
            helper,
            item,
            this
        )
        val onError: (Throwable) -> Unit = ExceptionLogger(EventTracker)
        // The returned subscription is not kept, which is why CheckResult is suppressed.
        observable.subscribe(onLoaded, onError)
    }

    fun shareGroup() {
        GroupsNavigatorProvider.get()
            .open(getParentView().getContext(), this.item?.title, this.groupId)
    }

    class SuggestionsLoadCallback(
        private val helper: ListPaginator,
        private val item: GroupsSuggestions,
        private val holder: BaseGroupsSuggestionsHolder
    ) : (GroupsGetSuggestions.Result) -> Unit {
        override fun invoke(result: GroupsGetSuggestions.Result) {
            val nextFrom = result.getNextFrom()
            helper.setNextFrom(nextFrom)
            // Paging stops when the cursor is null or empty, or when the page is empty: cursor "x"
            // with zero results still ends loading.
            helper.setCanLoadMore(!nextFrom.isNullOrEmpty() && !result.isEmpty())
            item.setNextFrom(nextFrom)
            // Keeping the entry's list in step with the adapter lets a rebind with the same first
            // instance keep every loaded page.
            item.getItems().addAll(result)
            if (!result.isEmpty()) {
                holder.adapter.appendItems(result)
            }
        }
    }

    /**
     * Errors are only logged; the adapter and the paginator are left unchanged.
     */
    class ExceptionLogger(private val receiver: EventTracker) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            receiver.logException(error)
        }
    }

    class GroupIdPredicate(private val groupId: UserId) : Function1<GroupSuggestion, Boolean> {
        override fun invoke(suggestion: GroupSuggestion): Boolean {
            // Suggestions are compared by group id with ==, so two distinct UserId objects with
            // equal values match.
            return suggestion.getGroup().id == this.groupId
        }
    }

    override fun onViewAttachedToWindow(view: View) {
        // The receiver is registered on the application context with a required permission, so
        // only broadcasts from senders holding that permission reach it.
        AppContextHolder.instance.getContext()
            .registerReceiver(
                statusReceiver,
                this.intentFilter,
                "com.syvitix.android.permission.21.ACCESS_DATA",
                null
            )
    }

    override fun onViewDetachedFromWindow(view: View) {
        // Called on each detach, undoing the registration made on attach.
        ContextUtils.unregisterReceiverSafe(
            AppContextHolder.instance.getContext(),
            statusReceiver
        )
    }

    companion object
}
