package xsna

import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.friends.api.presentation.FriendsListType
import com.vk.lists.ListDataSet
import com.vk.lists.Paginator
import com.vk.im.ui.bridges.ProviderUIHolder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a friends list page by page into its data set and hands it to the view; a search query
 * loads the friends found by name instead. A click on a friend opens their profile.
 */
class FriendsListPresenter(
    private val listType: FriendsListType,
    private val userId: UserId?,
    private val referrer: String?,
    private val globalSearchEnabled: Boolean,
    private val dataSource: FriendsDataSource,
    private val view: FriendsListView
) : Paginator.DataProvider<VKList<UserProfile>> {

    private val profiles = ListDataSet<UserProfile>()
    private val disposables = CompositeDisposable()
    private var paginator: Paginator? = null
    private var query: String? = null

    fun start() {
        view.showProfiles(profiles)
        paginator = view.createPaginatedView(Paginator.createBuilder(this).setPageSize(PAGE_SIZE))
    }

    /** Searches the list by name; null or blank goes back to the whole list. */
    fun search(q: String?) {
        val newQuery = q?.trim()?.ifEmpty { null }
        if (newQuery == query) {
            return
        }
        query = newQuery
        paginator?.reload()
    }

    fun isSearchActive(): Boolean = query != null

    fun onProfileClick(profile: UserProfile, position: Int) {
        val context = view.getPresenterContext() ?: return
        ProviderUIHolder.get().profiles.openProfile(context, profile.uid.value.toInt())
    }

    override fun loadFirstPage(pager: Paginator?, isReload: Boolean): Observable<VKList<UserProfile>> =
        loadPage(0, pager)

    override fun loadPage(offset: Int, pager: Paginator?): Observable<VKList<UserProfile>> =
        dataSource.load(listType, userId, query, offset, pager?.getPageSize() ?: PAGE_SIZE)

    override fun onPageRequested(source: Observable<VKList<UserProfile>>?, isReload: Boolean, pager: Paginator?) {
        source ?: return
        disposables.add(source.subscribe({ page ->
            pager?.setTotalCount(page.total)
            if (isReload) {
                profiles.setItems(page)
            } else {
                profiles.appendItems(page)
            }
            view.onItemsLoaded(page.size)
        }, { /* the paginator shows the error in the list */ }))
    }

    companion object {
        private const val PAGE_SIZE = 30
    }
}
