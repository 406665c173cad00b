package com.vk.profile.presenter

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Pages through a list of the community [ownerId] (the API [method], by the next_from cursor of
 * each answer) and hands each page, or the error, to the view; the view takes each subscription
 * ([attach]) to dispose of it with the screen.
 */
abstract class CommunityPagesPresenter<T>(
    private val method: String,
    private val ownerId: UserId,
    private val attach: (Disposable) -> Unit,
    private val showError: () -> Unit
) : BaseMvpPresenter, PaginationHelper.PagedDataProviderWithStartFrom<VKList<T>> {

    /** One item of a page's "items". */
    protected abstract fun item(json: JSONObject): T

    /** Gives the view a page: the first one when [isReload], [hasMore] when more pages follow. */
    protected abstract fun showPage(page: VKList<T>, isReload: Boolean, hasMore: Boolean)

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<T>> =
        loadNext(null, helper)

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<VKList<T>> {
        val request = object : ApiRequest<Pair<VKList<T>, String?>>(method) {
            override fun parse(r: JSONObject): Pair<VKList<T>, String?> {
                val response = r.getJSONObject("response")
                val items = response.getJSONArray("items")
                val list = VKList<T>()
                for (i in 0 until items.length()) {
                    list.add(item(items.getJSONObject(i)))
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

    override fun onNewData(observable: Observable<VKList<T>>, isReload: Boolean, helper: PaginationHelper) {
        attach(observable.subscribe({ page ->
            showPage(page, isReload, !helper.nextFrom.isNullOrEmpty())
        }, {
            showError()
        }))
    }
}
