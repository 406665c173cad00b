package discoverrepo

import com.vk.discover.DiscoverDataProvider
import com.vk.discover.DiscoverItemsContainer
import com.vk.discover.repository.DiscoverId
import com.vk.dto.discover.DiscoverCategoryType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** The discover grid's pages for one discover id, through DiscoverDataProvider and its cache. */
object DiscoverItemsRepository {

    /** The first page: the cached one while valid, else loaded (always loaded when forced or pulled to refresh). */
    fun load(discoverId: DiscoverId, silent: Boolean = false, forceLoading: Boolean = false): Observable<DiscoverItemsContainer> =
        DiscoverDataProvider.getItems(providerId(discoverId), silent || forceLoading).observeOn(AndroidSchedulers.mainThread())

    /** The page that follows [refId], the previous page's next_from. */
    fun loadNext(discoverId: DiscoverId, refId: String?): Observable<DiscoverItemsContainer> =
        DiscoverDataProvider.requestItems(providerId(discoverId), refId).observeOn(AndroidSchedulers.mainThread())

    fun updateCache(discoverId: DiscoverId, container: DiscoverItemsContainer) =
        DiscoverDataProvider.cacheItems(providerId(discoverId), container)

    /** A feed opened by its id is cached under that id until the app leaves the foreground. */
    private fun providerId(discoverId: DiscoverId) = DiscoverDataProvider.DiscoverId(
        discoverId.feedId, -1, DiscoverCategoryType.DISCOVER, discoverId.title, temporary = discoverId.feedId != null
    )
}
