package com.vk.profile.ui.textlive

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.textlive.BaseTextLive
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.CommunityTextLivesView
import xsna.TextLiveItem

/**
 * Pages through the text lives of the owner [ownerId] ("textlives.getList", by the next_from
 * cursor of each answer; authors come from the answer's profiles and groups) and hands the whole
 * list loaded so far to the view after each page. The list starts loading when the screen first
 * shows, and again on each new view of the screen.
 */
class CommunityTextLivesPresenterImpl(
    private val view: CommunityTextLivesView,
    private val ownerId: UserId?
) : CommunityTextLivesPresenter, PaginationHelper.PagedDataProviderWithStartFrom<VKList<BaseTextLive>> {

    private var paginator: PaginationHelper? = null
    private val items = ArrayList<TextLiveItem>()
    private val disposables = CompositeDisposable()

    override fun onResume() {
        if (paginator == null) {
            paginator = view.createPaginator(PaginationHelper.createWithStartFrom(this))
        }
    }

    override fun reload() {
        paginator?.reload()
    }

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<BaseTextLive>> =
        loadNext(null, helper)

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<VKList<BaseTextLive>> {
        val request = object : ApiRequest<Pair<VKList<BaseTextLive>, String?>>("textlives.getList") {
            override fun parse(r: JSONObject): Pair<VKList<BaseTextLive>, String?> {
                val response = r.getJSONObject("response")
                val owners = HashMap<UserId, Owner>()
                response.optJSONArray("profiles")?.let { profiles ->
                    for (i in 0 until profiles.length()) {
                        val owner = Owner.from(profiles.getJSONObject(i))
                        owners[owner.uid] = owner
                    }
                }
                response.optJSONArray("groups")?.let { groups ->
                    for (i in 0 until groups.length()) {
                        val owner = Owner.fromGroup(groups.getJSONObject(i))
                        owners[owner.uid] = owner
                    }
                }
                val array = response.getJSONArray("items")
                val list = VKList<BaseTextLive>()
                for (i in 0 until array.length()) {
                    list.add(BaseTextLive.Companion().parse(array.getJSONObject(i), owners))
                }
                list.total = response.optInt("count", list.size)
                return list to response.optString("next_from").ifEmpty { null }
            }
        }
        request.param("owner_id", (ownerId ?: UserId.DEFAULT).value).param("count", helper.pageSize)
        if (!nextFrom.isNullOrEmpty()) {
            request.param("start_from", nextFrom)
        }
        return request.toUiObservable().map { (list, next) ->
            helper.setNextFrom(next)
            list
        }
    }

    override fun onNewData(observable: Observable<VKList<BaseTextLive>>, isReload: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ page ->
            if (isReload) {
                items.clear()
            }
            page.mapTo(items) { TextLiveItem(it) }
            view.onItems(items.toList())
        }, {
            // The pagination helper shows the list's error state with its retry.
        }))
    }

    /** The list goes with the view; a new view binds a new one when it shows. */
    override fun onDestroyView() {
        paginator?.release()
        paginator = null
    }

    override fun onDestroy() {
        paginator?.release()
        disposables.dispose()
    }
}
