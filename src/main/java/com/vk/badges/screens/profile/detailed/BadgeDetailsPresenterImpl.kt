/*
 * Shows one badge and the users who sent it. parseArguments fills the owner, the badge and the
 * donut sum from the bundle. The first onResume after that shows the header with a count of 0 and
 * builds a paginator, which calls back into reload and loadPage. Each load asks the API for the
 * page at an offset, keeps the answer in page and tells the paginator where the next page starts.
 * onNewData then either replaces the list and refreshes the header's count, or appends.
 * onDestroyView drops the paginator, so the next onResume builds a new one.
 */
package com.vk.badges.screens.profile.detailed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.api.badges.BadgesGetSenders
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.badges.BadgeItem
import com.vk.dto.badges.BadgeSenderItem
import com.vk.dto.common.id.UserId
import com.vk.lists.ListPaginator
import com.vk.navigation.NavKeys
import io.reactivex.Observable
import shared.ProfileRouter
import shared.ProfileRouterProvider
import xsna.BadgeDetailsView
import xsna.BadgeEntry
import xsna.CacheEvent

/**
 * Shows the badge of the arguments as the header and pages its senders from the API, a page at a
 * time by offset; the header's count is the number of senders the API gives.
 */
class BadgeDetailsPresenterImpl(private val view: BadgeDetailsView) : BadgeDetailsPresenter,
    ListPaginator.PagedDataProvider<List<BadgeSenderItem>> {

    /**
     * Stays UserId(0) when the arguments carry no user id, and that id is what the senders request
     * is made for.
     */
    private var ownerId = UserId(0)
    private var badge: BadgeItem? = null
    private var donutSum: String? = null
    private var paginator: ListPaginator? = null
    private var page: BadgesGetSenders.Page? = null

    override fun parseArguments(arguments: Bundle?) {
        arguments ?: return
        arguments.getParcelable<UserId>(NavKeys.UserId)?.let { ownerId = it }
        badge = arguments.getParcelable("badge_item")
        donutSum = arguments.getString("donut_sum")
    }

    override fun onResume() {
        // Without a badge from the arguments, nothing is shown and no paginator is built.
        val badge = badge ?: return
        if (paginator == null) {
            view.showHeader(BadgeEntry(badge, 0, donutSum))
            val created = view.createPaginator(ListPaginator.createBuilder(this).setPageSize(PAGE_SIZE))
            paginator = created
            view.bindPaginator(created)
        }
    }

    override fun onDestroyView() {
        paginator = null
    }

    override fun openSender(userId: UserId, position: Int) {
        // Nothing opens unless the view is a Fragment, since the router needs its context.
        val fragment = view as? Fragment ?: return
        ProfileRouterProvider.get().openProfile(fragment.requireContext(), userId, ProfileRouter.Params(ref = "badge_details"))
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
    }

    private fun load(offset: Int, helper: ListPaginator): Observable<List<BadgeSenderItem>> =
        BadgesGetSenders(ownerId, badge!!, offset, helper.pageSize).toUiObservable().map { answer ->
            page = answer
            // The next offset is this offset plus the items received. For example, offset 20 with
            // 20 items gives 40.
            val next = offset + answer.items.size
            // Paging ends on an empty page or once the next offset reaches the total. With a count
            // of 35, the next offset 40 gives null and ends paging; with a count of 50, the next
            // page starts at "40".
            helper.setNextFrom(if (answer.items.isEmpty() || next >= answer.count) null else next.toString())
            answer.items
        }

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean) = load(0, helper)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator) = load(paginatedOffset, following)

    override fun onNewData(obsListWall: Observable<List<BadgeSenderItem>>, isReload: Boolean, helper: ListPaginator) {
        view.handleCacheEvent(CacheEvent(obsListWall.subscribe({ senders ->
            if (isReload) {
                // The header's count is the last answer's total, or the number of senders received
                // when no answer has been kept.
                view.showHeader(BadgeEntry(badge!!, page?.count ?: senders.size, donutSum))
                view.replaceSenders(senders)
            } else {
                view.appendSenders(senders)
            }
        }, {
            // The paginator shows the failed page's error in the list, with its retry.
        })))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
