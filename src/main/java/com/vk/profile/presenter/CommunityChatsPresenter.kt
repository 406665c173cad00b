package com.vk.profile.presenter

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupChat
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import org.json.JSONObject
import xsna.CommunityChatsView

/**
 * Pages through the chats of the community [ownerId] ("groups.getChats", by the next_from cursor
 * of each answer) and hands each page, or the error, to the view.
 */
class CommunityChatsPresenter(
    private val view: CommunityChatsView,
    private val ownerId: UserId
) : BaseMvpPresenter, PaginationHelper.PagedDataProviderWithStartFrom<VKList<GroupChat>> {

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<GroupChat>> =
        loadNext(null, helper)

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<VKList<GroupChat>> {
        val request = object : ApiRequest<Pair<VKList<GroupChat>, String?>>("groups.getChats") {
            override fun parse(r: JSONObject): Pair<VKList<GroupChat>, String?> {
                val response = r.getJSONObject("response")
                val items = response.getJSONArray("items")
                val list = VKList<GroupChat>()
                for (i in 0 until items.length()) {
                    list.add(GroupChat(items.getJSONObject(i)))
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

    override fun onNewData(observable: Observable<VKList<GroupChat>>, isReload: Boolean, helper: PaginationHelper) {
        view.attachDisposable(observable.subscribe({ page ->
            view.onChatsLoaded(page, isReload, !helper.nextFrom.isNullOrEmpty())
        }, {
            view.onError()
        }))
    }

    /** The create-chat row was tapped. */
    fun createChat() {
        view.onCreateChatClicked()
    }
}
