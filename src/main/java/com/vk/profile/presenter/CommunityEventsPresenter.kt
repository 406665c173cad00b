package com.vk.profile.presenter

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import org.json.JSONObject
import xsna.CommunityEventsView

/**
 * Pages through the events of the community [ownerId] ("groups.getEvents", by the next_from
 * cursor of each answer) and hands each page, or the error, to the view.
 */
class CommunityEventsPresenter(
    private val view: CommunityEventsView,
    private val ownerId: UserId
) : BaseMvpPresenter, PaginationHelper.PagedDataProviderWithStartFrom<VKList<Group>> {

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<Group>> =
        loadNext(null, helper)

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<VKList<Group>> {
        val request = object : ApiRequest<Pair<VKList<Group>, String?>>("groups.getEvents") {
            override fun parse(r: JSONObject): Pair<VKList<Group>, String?> {
                val response = r.getJSONObject("response")
                val items = response.getJSONArray("items")
                val list = VKList<Group>()
                for (i in 0 until items.length()) {
                    list.add(Group(items.getJSONObject(i)))
                }
                list.total = response.optInt("count", list.size)
                return list to response.optString("next_from").ifEmpty { null }
            }
        }
        request.param("group_id", Math.abs(ownerId.value)).param("count", helper.pageSize)
        if (!nextFrom.isNullOrEmpty()) {
            request.param("next_from", nextFrom)
        }
        return request.toUiObservable().map { (list, next) ->
            helper.setNextFrom(next)
            list
        }
    }

    override fun onNewData(observable: Observable<VKList<Group>>, isReload: Boolean, helper: PaginationHelper) {
        view.attachDisposable(observable.subscribe({ page ->
            view.showGroups(page, isReload, !helper.nextFrom.isNullOrEmpty())
        }, {
            view.onError()
        }))
    }
}
