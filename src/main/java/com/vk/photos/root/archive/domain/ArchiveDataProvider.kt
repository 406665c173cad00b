/*
 * Serves as the ListPaginator's page source for the archive grid. The paginator calls reload or
 * loadPage with an offset and its page size, then hands the resulting observable to onNewData.
 * onNewData subscribes, sets the next offset or ends paging, and sends the page as PhotosLoaded or
 * the error as LoadFailed. The subscriptions are held until release.
 */
package com.vk.photos.root.archive.domain

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.lists.ListPaginator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Pages the owner's archived photos (photos.getArchived by offset and count) and hands each page,
 * or its failure, to [sendAction].
 */
class ArchiveDataProvider(
    private val ownerId: UserId,
    private val sendAction: (ArchiveAction) -> Unit,
) : ListPaginator.PagedDataProvider<ArchiveDataProvider.Page> {
    private val disposables = CompositeDisposable()

    /**
     * One response: the photos of this page and the total count the server reports.
     */
    class Page(val photos: List<Photo>, val count: Int)

    /**
     * A reload always starts again from offset 0.
     */
    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<Page> = loadPage(0, helper)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<Page> =
        PhotosGetArchived(ownerId, paginatedOffset, following.pageSize).toUiObservable()

    override fun onNewData(obsListWall: Observable<Page>, isReload: Boolean, helper: ListPaginator) {
        disposables.add(
            obsListWall.subscribe(
                { page ->
                    val next = helper.getOffset() + page.photos.size
                    // Paging stops on an empty page or once the offset reaches the total. For
                    // example, with offset 40, 20 photos and count 60, next is 60, so null is set.
                    helper.setNextFrom(if (page.photos.isNotEmpty() && next < page.count) next.toString() else null)
                    sendAction(ArchiveAction.PhotosLoaded(page.photos, isReload))
                },
                { sendAction(ArchiveAction.LoadFailed(it)) }
            )
        )
    }

    fun release() {
        disposables.clear()
    }

    private class PhotosGetArchived(ownerId: UserId, offset: Int, count: Int) : ApiRequest<Page>("photos.getArchived") {
        init {
            putUserIdParam("owner_id", ownerId)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val photos = (0 until items.length()).map { Photo(items.getJSONObject(it)) }
            // With no count field, the page's own size is used. Then next never falls below count,
            // so paging ends after that page.
            return Page(photos, response.optInt("count", photos.size))
        }
    }
}
