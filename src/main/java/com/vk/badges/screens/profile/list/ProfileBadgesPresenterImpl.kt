/*
 * Builds one paginator on the first resume. reload and loadPage both send the same request for the
 * owner's whole badge list, keep the full answer in badges and pass its items on. onNewData ends
 * paging at once, then shows the kept list; an error goes to the view's error state.
 */
package com.vk.badges.screens.profile.list

import android.os.Bundle
import com.vk.api.badges.BadgesGet
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.badges.BadgesList
import com.vk.dto.badges.ProfileBadgeCardItem
import com.vk.dto.common.id.UserId
import com.vk.lists.ListPaginator
import com.vk.navigation.NavKeys
import io.reactivex.Observable
import xsna.BadgeEntry
import xsna.CacheEvent
import xsna.ProfileBadgesView

/**
 * Loads the badges of the owner that the arguments name, all in one answer, once the screen is
 * first resumed; a reload (pull or retry) asks again.
 */
class ProfileBadgesPresenterImpl(private val view: ProfileBadgesView) : ProfileBadgesPresenter,
    ListPaginator.PagedDataProvider<List<ProfileBadgeCardItem>> {

    /**
     * UserId(0) until parseArguments finds a user id.
     */
    override var ownerId: UserId = UserId(0)
        private set
    private var paginator: ListPaginator? = null
    private var badges: BadgesList? = null

    override fun parseArguments(arguments: Bundle?) {
        arguments?.getParcelable<UserId>(NavKeys.UserId)?.let { ownerId = it }
    }

    override fun onResume() {
        if (paginator == null) {
            view.showLoading()
            val created = view.createPaginator(ListPaginator.createBuilder(this))
            paginator = created
            view.bindPaginator(created)
        }
    }

    override fun onDestroyView() {
        paginator = null
    }

    /**
     * Nothing reloads after onDestroyView, because the paginator is null until the next onResume.
     */
    override fun reload() {
        view.showLoading()
        paginator?.reload()
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
    }

    override fun onBadgeClick(card: ProfileBadgeCardItem) {
        view.openBadgeDetails(BadgeEntry(card))
    }

    /**
     * map stores the whole answer before onNewData's subscriber reads it.
     */
    private fun load(): Observable<List<ProfileBadgeCardItem>> =
        BadgesGet(ownerId).toUiObservable().map { list -> badges = list; list.items }

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean) = load()

    override fun loadPage(paginatedOffset: Int, following: ListPaginator) = load()

    override fun onNewData(obsListWall: Observable<List<ProfileBadgeCardItem>>, isReload: Boolean, helper: ListPaginator) {
        // The answer holds every badge: there is no next page.
        helper.setNextFrom(null)
        view.handleCacheEvent(CacheEvent(obsListWall.subscribe({
            // Shows the kept BadgesList, not the emitted items.
            badges?.let { view.showBadges(it, false, null) }
            view.showContent()
        }, { error -> view.showError(error) })))
    }
}
