/*
 * Newsfeed holder that shows a horizontal, paginated row of group suggestions. onBind fills the
 * adapter and, on the first bind only, creates a PaginationHelper; later pages arrive through
 * loadNext and onNewData, which append each page to both the adapter and the bound item so the two
 * lists stay in step. While the item view is attached, a broadcast receiver updates the member
 * status of the matching suggestion. Removing a suggestion also edits both lists and posts event
 * 100 once the adapter is empty.
 */
package com.vk.newsfeed.impl.recycler.holders.groups

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.groups.GroupsGetSuggestions
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupSuggestion
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.metrics.eventtracking.EventTracker
import com.vk.newsfeed.common.recycler.holders.BaseNewsfeedHolder
import com.vk.newsfeed.impl.controllers.NewsfeedController
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.im.R
import io.reactivex.Observable
import xsna.DisplayUtils
import xsna.GroupSuggestionsAdapter
import xsna.GroupsBridgeProvider
import xsna.RoundedItemDecoration
import xsna.SpacingItemDecoration
import com.vk.extensions.findView
import xsna.runSafely
import xsna.toGroupId
import xsna.unregisterReceiverSafely

abstract class BaseGroupsSuggestionsHolder(
    @LayoutRes layoutRes: Int,
    parent: ViewGroup
) : BaseNewsfeedHolder<GroupsSuggestions>(layoutRes, parent),
    View.OnClickListener, View.OnAttachStateChangeListener,
    PaginationHelper.PagedDataProviderWithStartFrom<GroupsGetSuggestions.Result>,
    GroupSuggestionsAdapter.Listener {

    val titleView = itemView.findView<TextView>(R.id.title)
    val suggestionsList = itemView.findView<RecyclerPaginatedView>(R.id.suggestions_list)
    val adapter = GroupSuggestionsAdapter()

    var paginationHelper : PaginationHelper? = null
    /**
     * Starts as UserId.DEFAULT and is sent as-is with every suggestions request and with share
     * unless other code sets it.
     */
    var ownerId = UserId.DEFAULT
    var onActionListener: (() -> Unit)? = null

    /**
     * Matches exactly the action that onReceive checks.
     */
    private val statusFilter = IntentFilter("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED")
    private val groupStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.syvitix.android.ACTION_GROUP_STATUS_CHANGED" -> {
                    // A broadcast without an "id" extra is ignored; a missing "status" extra
                    // counts as 0.
                    val id = intent.getParcelableExtra<UserId>("id") ?: return
                    val status = intent.getIntExtra("status", 0)
                    updateSuggestionStatus(id.toGroupId(), status)
                }
            }
        }
    }

    /**
     * Sets up a horizontal row with 8dp spacing, 8dp rounded corners and 16dp side padding.
     */
    init {
        with(suggestionsList.recyclerView) {
            layoutManager = LinearLayoutManager(suggestionsList.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(Screen.dp(8)))

            addItemDecoration(RoundedItemDecoration(
                this@BaseGroupsSuggestionsHolder::isViewTypeNeedsDecoration,
                this@BaseGroupsSuggestionsHolder::getDecorationCornerRadius
            ))

            val horizontalPaddings = DisplayUtils.dp(this@BaseGroupsSuggestionsHolder.getContext().resources, 16f)
            setPadding(horizontalPaddings, 0, horizontalPaddings, 0)
            // With clipToPadding off, items scroll into the side padding instead of being cut off
            // at it.
            clipToPadding = false
        }
        with(suggestionsList) {
            // Disables pull-to-refresh and the footer loading and error views.
            setSwipeRefreshEnabled(false)
            setFooterLoadingViewProvider(null)
            setFooterErrorViewProvider(null)
            setAdapter(this@BaseGroupsSuggestionsHolder.adapter)
        }
        // Registers the holder itself so that registering the receiver follows the attach state of
        // the item view.
        itemView.addOnAttachStateChangeListener(this)
    }

    private fun getDecorationCornerRadius(viewType: Int): Float = Screen.dpFloat(8f)
    /**
     * Always true, so every item gets the rounded decoration.
     */
    private fun isViewTypeNeedsDecoration(position: Int) : Boolean = true

    /**
     * The suggestion is removed from both the adapter and the bound item, so a later rebind does
     * not bring it back.
     */
    override fun onSuggestionRemoved(suggestion: GroupSuggestion) {
        suggestionsList.recyclerView.runSafely {
        adapter.removeItem(suggestion)
        item?.getItems()?.remove(suggestion)
        if (adapter.itemCount == 0) {
            NewsfeedController.getEventBus().post(100, item)
        }
        }
    }

    override fun onBind(suggestions: GroupsSuggestions) {
        titleView.text = suggestions.getTitle()
        adapter.setType(suggestions.type)
        adapter.setRef(getRef())
        adapter.setListener(this)
        adapter.setPaginationDisabled(suggestions.isPaginationDisabled())

        suggestionsList.recyclerView.runSafely {
            // Compares the first elements by reference. Example: rebinding the same
            // GroupsSuggestions after a scroll only redraws the existing rows in place. Binding a
            // different one replaces the items, resets nextFrom and scrolls back to position 0.
            if (!adapter.getList().isEmpty() && adapter.getList().firstOrNull() === suggestions.getItems().firstOrNull()) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            } else {
                adapter.setItems(suggestions.getItems())
                paginationHelper?.setNextFrom(suggestions.getNextFrom())
                suggestionsList.recyclerView?.scrollToPosition(0)
            }

            if (paginationHelper == null) {
                paginationHelper = PaginationHelper.createWithStartFrom(this@BaseGroupsSuggestionsHolder).setReloadOnBind(false).setStartFrom(suggestions.getNextFrom()).setPageSize(20).build(suggestionsList)
            }
        }
    }

    private fun updateSuggestionStatus(profileId: UserId, status: Int) {
        // If no suggestion has this group id, getItemOrNull yields null and nothing changes.
        val pos = adapter.findIndex { it.getGroup().id == profileId }
        val profile = adapter.getItemOrNull(pos) ?: return
        profile.getGroup().memberStatus = status
        adapter.notifyItemChanged(pos)
    }

    /* Pagination */
    override fun reload(helper: PaginationHelper, isRefresh: Boolean) = loadNext(null, helper)

    /**
     * Needs a bound item because of the non-null assertion. When pagination is disabled, it
     * returns an empty Observable, so no request is made.
     */
    override fun loadNext(query: String?, helper: PaginationHelper): Observable<GroupsGetSuggestions.Result> =
        if (item!!.isPaginationDisabled()) Observable.empty()
        else {
            GroupsGetSuggestions(ownerId, query, helper.getPageSize())
                .setRef(getRef())
                .setSourceType(item!!.getSourceType())
                .setShownIds(adapter.getShownIds())
                .toUiObservable()
        }

    @SuppressLint("CheckResult")
    override fun onNewData(observable: Observable<GroupsGetSuggestions.Result>, isRefresh: Boolean, helper: PaginationHelper) {
        // Without a bound item, the page is never subscribed to, so no request runs.
        val suggestions = item ?: return
        observable.subscribe({ items ->
            val nextFrom = items.getNextFrom()
            helper.setNextFrom(nextFrom)
            // Paging stops on an empty page or a null or empty cursor; for example, a cursor of
            // "x" with zero items still sets hasMore to false.
            helper.setHasMore(!nextFrom.isNullOrEmpty() && !items.isEmpty())
            suggestions.setNextFrom(nextFrom)
            suggestions.getItems().addAll(items)
            // The adapter is only touched when the page has items; errors go to
            // EventTracker.logException.
            if (!items.isEmpty()) adapter.appendItems(items)
        }, EventTracker::logException)
    }

    fun share() {
        // The title may be null when no item is bound.
        GroupsBridgeProvider.get().shareSuggestions(getParentView().context, item?.getTitle(), ownerId)
    }

    override fun onViewAttachedToWindow(view: View) {
        // Registered on the application context with a broadcast permission, so only senders
        // holding that permission are delivered; the null handler means onReceive runs on the main
        // thread.
        AppContextHolder.context.registerReceiver(
            groupStatusReceiver,
            statusFilter,
            "com.syvitix.android.permission.21.ACCESS_DATA",
            null
        )
    }

    override fun onViewDetachedFromWindow(view: View) {
        // Pairs with the registration made on attach.
        AppContextHolder.context.unregisterReceiverSafely(groupStatusReceiver)
    }

    companion object
}
