/*
 * Connects the list paginator to the albums API. The paginator asks for a page by offset and page
 * size, the request parses the response into a Page, and onNewData works out the next offset and
 * reports the result as a SelectAlbumAction. All subscriptions live in one composite, which
 * release clears.
 */
package com.vk.photos.root.selectalbum.domain

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.ListPaginator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Pages the owner's albums (photos.getAlbums by offset and count) for the album picker and hands each
 * page, or its failure, to [sendAction].
 */
class AlbumsPagerListener(
    private val ownerId: UserId?,
    private val sendAction: (SelectAlbumAction) -> Unit,
) : ListPaginator.PagedDataProvider<AlbumsPagerListener.Page> {
    private val disposables = CompositeDisposable()

    /**
     * Also an ArrayList holding the same albums. count is the total the API reports, not the size
     * of this page.
     */
    class Page(val albums: List<PhotoAlbum>, val count: Int) : ArrayList<PhotoAlbum>(albums)

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<Page> = loadPage(0, helper)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<Page> =
        PhotosGetAlbums(ownerId, paginatedOffset, following.pageSize).toUiObservable()

    override fun onNewData(obsListWall: Observable<Page>, isReload: Boolean, helper: ListPaginator) {
        disposables.add(
            obsListWall.subscribe(
                { page ->
                    val next = helper.getOffset() + page.albums.size
                    // Paging goes on only while the page was non-empty and the total is not yet
                    // reached. At offset 40, a page of 5 albums out of 45 gives next 45, and
                    // paging stops. An empty page stops paging whatever the total.
                    val hasMore = page.albums.isNotEmpty() && next < page.count
                    helper.setNextFrom(if (hasMore) next.toString() else null)
                    sendAction(SelectAlbumAction.AlbumsLoaded(page.albums, isReload, hasMore))
                },
                { sendAction(SelectAlbumAction.LoadFailed(it, isReload)) }
            )
        )
    }

    fun release() {
        disposables.clear()
    }

    private class PhotosGetAlbums(ownerId: UserId?, offset: Int, count: Int) : ApiRequest<Page>("photos.getAlbums") {
        init {
            if (ownerId != null) {
                putUserIdParam("owner_id", ownerId)
            }
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val albums = (0 until items.length()).map {
                val item = items.getJSONObject(it)
                PhotoAlbum().apply {
                    id = item.getInt("id")
                    this.ownerId = UserId(item.optLong("owner_id"))
                    title = item.optString("title")
                    size = item.optInt("size")
                }
            }
            // Without a count field, the total is this page's size, so the pager stops after this
            // page.
            return Page(albums, response.optInt("count", albums.size))
        }
    }
}
