/*
 * Loads the cards through an offset-based PaginationHelper. reload fetches the requests and the
 * first page of suggestions together, and loadNext fetches only further suggestions. onNewData
 * turns each page into items of dataSet, puts the header between requests and suggestions on a
 * reload, and gives the helper the next offset. Swipe results come back through processRequest. It
 * sends the add or the decline and keeps requestCount up to date. The arguments supply the ref and
 * the user to put first.
 */
package com.vk.friends.discover

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.syvitix.android.R
import com.vk.api.base.ApiRequest
import com.vk.api.base.showErrorToast
import com.vk.api.friends.FriendsDelete
import com.vk.common.friends.FriendRequests
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.friends.discover.UserDiscoverItem
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.PagingHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import xsna.ArgKeys
import xsna.ArgumentsEditor
import xsna.DiscoverHeaderItem
import xsna.DiscoverPresenter
import xsna.DiscoverView

/**
 * The people to swipe through: the friend requests ("friends.getRequests"), then, after a header,
 * the people the network suggests ("friends.getSuggestions"), a page at a time. A right swipe adds
 * the person ("friends.add": accepts a request or sends one), a left one declines a request
 * ("friends.delete") or skips a suggestion. The user given in the arguments comes first.
 */
class UsersDiscoverPresenter(private val view: DiscoverView) : DiscoverPresenter, BaseMvpPresenter,
    PaginationHelper.PagedDataProviderWithOffset<UsersDiscoverPresenter.Page> {

    /** A page: the requests (on the first page only) and the people suggested from its offset. */
    class Page(val requests: List<RequestUserProfile>, val suggested: VKList<UserProfile>)

    /**
     * Request items, the header and suggestion items, in that order. Indexes into it are the card
     * positions that canSwipe and needsAddConfirmation receive.
     */
    private val dataSet = ListDataSet<Any>()
    private var ref: String? = null
    private var firstId: UserId? = null
    /**
     * requestCount counts the requests still unanswered. suggestedCount counts the suggestions
     * loaded so far and serves as the next offset.
     */
    private var requestCount = 0
    private var suggestedCount = 0

    override fun init(args: Bundle?) {
        ref = args?.getString(ArgKeys.REF)
        firstId = args?.let { BundleCompat.getParcelable(it, ArgKeys.USER_ID, UserId::class.java) }
        (view as? ArgumentsEditor)?.hideFields(ArgKeys.USER_ID)
        view.setTitle(R.string.users_discover_title_requests)
        view.createPaginationHelper(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE))
    }

    override fun getDataSet(): ListDataSet<Any> = dataSet

    override fun getRef(): String? = ref

    override fun getRequestCount(): Int = requestCount

    /**
     * Both directions are allowed for every index of dataSet and refused past its end.
     */
    override fun canSwipeLeft(position: Int): Boolean = position in 0 until dataSet.size()

    override fun canSwipeRight(position: Int): Boolean = position in 0 until dataSet.size()

    /** Adding someone who has not asked first asks the user to confirm. */
    override fun needsAddConfirmation(position: Int): Boolean =
        (dataSet.list.getOrNull(position) as? UserDiscoverItem)?.isRecommended == true

    override fun processRequest(item: UserDiscoverItem, accept: Boolean) {
        // Accepting calls FriendRequests.addFriend for either kind of item. Declining a request
        // sends friends.delete with the ref as source. Declining a suggestion sends nothing.
        val request = when {
            accept -> FriendRequests.addFriend(item.userId, null)
            !item.isRecommended -> FriendsDelete(item.userId).setSource(ref)
            else -> return
        }
        // Counts down for a request answered either way, so requestCount tracks the requests left.
        if (!item.isRecommended) requestCount--
        view.bind(request.toUiObservable().subscribe({}, { showErrorToast(it) }))
    }

    override fun onScrollReset() {
        view.onDataChanged()
    }

    /**
     * zip waits for both calls, and the reload fails if either call fails. The page is delivered
     * on the main thread for onNewData.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<Page> =
        Observable.zip(requests().toObservable(), suggestions(0).toObservable()) { requests, suggested -> Page(requests, suggested) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Later pages carry no requests, so only a reload can add request cards.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<Page> =
        suggestions(offset).toUiObservable().map { Page(emptyList(), it) }

    override fun onNewData(observable: Observable<Page>, isReload: Boolean, helper: PaginationHelper) {
        view.bind(observable.subscribe({ page ->
            if (isReload) {
                // A reload starts over: the items, the suggestion count and the request count are
                // all reset.
                dataSet.clear()
                suggestedCount = 0
                requestCount = page.requests.size
            }
            val first = firstId
            // sortedBy is stable, so the given user's request moves to the front and the others
            // keep their order: [A, B, first] becomes [first, A, B].
            val requests = page.requests.sortedBy { if (it.uid == first) 0 else 1 }
            val items = ArrayList<Any>(requests.map { UserDiscoverItem.request(it) })
            // The header appears only on a reload that has both requests and suggestions.
            if (isReload && requests.isNotEmpty() && page.suggested.isNotEmpty()) {
                items.add(DiscoverHeaderItem)
            }
            items.addAll(page.suggested.map { UserDiscoverItem.recommended(it) })
            dataSet.appendItems(items)
            suggestedCount += page.suggested.size
            // The total is the suggestions' count. The offset is the number of suggestions loaded
            // so far, e.g. 40 after two full pages.
            helper.setTotalCount(page.suggested.total)
            helper.setNextOffset(suggestedCount)
            view.onDataChanged()
        }, {}))
    }

    private fun requests() = object : ApiRequest<List<RequestUserProfile>>("friends.getRequests") {
        override fun parseResponse(r: JSONObject): List<RequestUserProfile> {
            // A missing response or items array gives an empty list.
            val items = r.optJSONObject("response")?.optJSONArray("items") ?: return emptyList()
            return (0 until items.length()).mapNotNull { items.optJSONObject(it) }.map { RequestUserProfile(it) }
        }
    }.param("extended", 1).param("count", REQUESTS_COUNT)

    private fun suggestions(offset: Int) = object : ApiRequest<VKList<UserProfile>>("friends.getSuggestions") {
        override fun parseResponse(r: JSONObject): VKList<UserProfile> {
            val response = r.optJSONObject("response")
            val list = VKList<UserProfile>()
            val items = response?.optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                items?.optJSONObject(i)?.let { list.add(UserProfile(it)) }
            }
            // count falls back to the number parsed when it is absent. With no response at all,
            // the total is 0.
            list.total = response?.optInt("count", list.size) ?: 0
            return list
        }
    }.param("offset", offset).param("count", PAGE_SIZE).param("fields", "photo_100,sex,domain")

    companion object {
        // PAGE_SIZE is the number of suggestions per page. REQUESTS_COUNT is the most requests
        // fetched in one call.
        private const val PAGE_SIZE = 20
        private const val REQUESTS_COUNT = 100
    }
}

/** The adapter tells the paging whether its data set is empty. */
fun PaginationHelper.Builder.setDataAdapter(adapter: PagingHelper.DataInfoProvider): PaginationHelper.Builder =
    setDataInfoProvider { adapter.isEmpty }
