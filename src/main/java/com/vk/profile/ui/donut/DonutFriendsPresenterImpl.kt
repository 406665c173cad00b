/*
 * Reads the community's owner id from the arguments, has the view build a paginator over this
 * provider, and answers its page requests with "donut.getFriends" calls at the asked offset, 30
 * rows a page. Each answer is parsed into UserProfiles with a total count. onNewData then replaces
 * the shared items on a reload or appends to them otherwise, and passes the total to the helper so
 * paging knows when to stop. bindArguments must run before any paging because it creates the
 * paginator; onDestroyView releases it.
 */
package com.vk.profile.ui.donut

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.navigation.NavigatorKeys
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Pages through the viewer's friends who are dons of the community ("donut.getFriends") into the
 * item list the screen's adapter shows. Its subscriptions go to the screen, which disposes of them
 * when it goes.
 */
class DonutFriendsPresenterImpl(private val view: DonutFriendsFragment) :
    DonutFriendsPresenter, BaseMvpPresenter, PaginationHelper.PagedDataProviderWithOffset<VKList<UserProfile>> {

    private val items = ListDataSet<UserProfile>()
    /**
     * Stays UserId.DEFAULT when the arguments are null or lack USER_ID.
     */
    private var ownerId: UserId = UserId.DEFAULT
    private var paginator: PaginationHelper? = null

    fun getItems(): ListDataSet<UserProfile> = items

    override fun bindArguments(args: Bundle?) {
        ownerId = args?.getParcelable(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        // Releases any earlier paginator, so binding again does not leave two of them filling the
        // same items.
        paginator?.release()
        paginator = view.createPaginator(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE))
    }

    /**
     * A reload is just the first page, at offset 0.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<UserProfile>> =
        loadNext(0, helper)

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKList<UserProfile>> {
        val request = object : ApiRequest<VKList<UserProfile>>("donut.getFriends") {
            override fun parse(r: JSONObject): VKList<UserProfile> {
                val response = r.getJSONObject("response")
                val array = response.getJSONArray("items")
                val list = VKList<UserProfile>()
                for (i in 0 until array.length()) {
                    list.add(UserProfile(array.getJSONObject(i)))
                }
                // Without a "count" field the total falls back to the page's own size: a 30-row
                // page with no count gives a total of 30.
                list.total = response.optInt("count", list.size)
                return list
            }
        }
        request.putUserIdParam("owner_id", ownerId)
        // Offsets grow by the page size: the second page asks for offset 30 and count 30.
        request.param("offset", offset).param("count", helper.pageSize).param("fields", "photo_100")
        return request.toUiObservable()
    }

    override fun onNewData(observable: Observable<VKList<UserProfile>>, isReload: Boolean, helper: PaginationHelper) {
        // The subscription goes to the view through onCacheEvent, and errors go to view.showError.
        view.onCacheEvent(observable.subscribe({ page ->
            helper.setTotalCount(page.total)
            if (isReload) items.setItems(page) else items.appendItems(page)
        }, { view.showError(it) }))
    }

    override fun onDestroyView() {
        paginator?.release()
        paginator = null
    }

    companion object {
        private const val PAGE_SIZE = 30
    }
}
