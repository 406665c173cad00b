/*
 * Keeps paging state in loaded, total and page, and requests photos.get at offset 0 for a reload
 * or at the loaded count for more. Each page's photos go to the view one by one. The album is
 * reloaded through photos.getAlbums and deleted through photos.deleteAlbum, and both post an event
 * on the bus. From construction, a bus subscription passes photos uploaded into the current album
 * to the view until onDestroy.
 */
package photoalbum

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.navigation.NavigatorKeys
import events.AlbumChangedEvent
import events.AlbumDeletedEvent
import events.PhotoLoadedEvent
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import schedulers.AppSchedulers
import xsna.EventBus

/**
 * Pages an album's photos through photos.get (owner_id, album_id, offset, count, rev), keeps the
 * album's total, reloads the album through photos.getAlbums and deletes it with
 * photos.deleteAlbum, telling the open album lists on the event bus; shows the photos uploaded into it.
 */
class PhotoAlbumPresenterImpl(private val view: PhotoAlbumView) : PhotoAlbumPresenter, BaseMvpPresenter {
    private var album: PhotoAlbum? = null
    private var ownerId: UserId = UserId.DEFAULT
    private var reversed = false
    private var selectMode = false
    private var allowRefresh = true
    private var loaded = 0
    /**
     * -1 means no page has arrived yet, so loadMore still requests one.
     */
    private var total = -1
    private var page = 0
    private var loading = false
    private val disposables = CompositeDisposable()
    /**
     * The filter reads the album field on each event, so it follows the album that refreshAlbum
     * replaced.
     */
    private val uploads = EventBus.getInstance().events().ofType(PhotoLoadedEvent::class.java).filter { it.albumId == album?.id }
        .observeOn(AppSchedulers.main()).subscribe { view.onPhotoClick(it.photo) }

    class Page(val count: Int, val photos: List<Photo>)

    override fun onCreate(args: Bundle) {
        album = args.getParcelable("album")
        /**
         * The owner comes from the arguments, then from the album, then the default.
         */
        ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: album?.ownerId ?: UserId.DEFAULT
        selectMode = args.getBoolean(NavigatorKeys.SELECT_MODE, false)
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
        load(0)
    }

    private fun load(offset: Int) {
        val album = album ?: return
        // While a page is loading, a reload or loadMore call is dropped, not queued.
        if (loading) return
        loading = true
        val request = object : ApiRequest<Page>("photos.get") {
            override fun parse(r: JSONObject): Page {
                val response = r.getJSONObject("response")
                val items = response.optJSONArray("items")
                // A missing items array gives an empty page, and count then falls back to its
                // size.
                val photos = (0 until (items?.length() ?: 0)).map { Photo(items!!.getJSONObject(it)) }
                return Page(response.optInt("count", photos.size), photos)
            }
        }
        request.param("owner_id", album.ownerId.value)
            .param("album_id", album.id)
            .param("offset", offset)
            .param("count", PAGE_SIZE)
            .param("rev", reversed)
        disposables.add(request.toUiObservable().subscribe({ result ->
            loading = false
            onPage(offset, result)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    private fun onPage(offset: Int, result: Page) {
        // A reload resets the counters, so the view clears its list on onPhotosReloaded.
        if (offset == 0) {
            loaded = 0
            page = 0
        }
        total = result.count
        album?.size = result.count
        view.onTotalCountLoaded(result.count)
        result.photos.forEach { view.onPhotoAdded(it) }
        loaded += result.photos.size
        if (offset == 0) view.onPhotosReloaded()
        view.onPageLoaded(page++)
        if (loaded == 0) view.showEmpty() else view.getListView().showContent()
    }

    override fun loadMore() {
        // For example, with total 120 and 100 loaded this requests offset 100. At 120 nothing is
        // requested.
        if (total < 0 || loaded < total) load(loaded)
    }

    override fun refresh() = reload()

    override fun reload() {
        load(0)
    }

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    override fun isSelectMode(): Boolean = selectMode

    override fun isReversedOrder(): Boolean = reversed

    /**
     * The flag is only stored; it applies to the next photos.get, such as a reload.
     */
    override fun setReversedOrder(reversed: Boolean) {
        this.reversed = reversed
    }

    override fun refreshAlbum() {
        val current = album ?: return
        val request = object : ApiRequest<PhotoAlbum?>("photos.getAlbums") {
            override fun parse(r: JSONObject): PhotoAlbum? {
                val items = r.getJSONObject("response").optJSONArray("items") ?: return null
                for (i in 0 until items.length()) {
                    val json = items.getJSONObject(i)
                    // The answer is searched for the current album's id; without a match, nothing
                    // changes.
                    if (json.optInt("id") == current.id) return PhotoAlbum.fromJson(json)
                }
                return null
            }
        }
        request.param("owner_id", current.ownerId.value).param("album_ids", current.id)
        disposables.add(request.toUiObservable().subscribe({ updated ->
            updated?.let {
                album = it
                view.setAlbum(it)
                EventBus.getInstance().post(AlbumChangedEvent(it))
            }
        }, { error -> view.showError(error) }))
    }

    override fun deleteAlbum() {
        val current = album ?: return
        val request = ApiRequest<JSONObject>("photos.deleteAlbum")
            .param("album_id", current.id)
        // A negative owner id is a community, sent as a positive group_id.
        if (current.ownerId.value < 0) request.param("group_id", -current.ownerId.value)
        disposables.add(request.toUiObservable().subscribe({
            EventBus.getInstance().post(AlbumDeletedEvent(current.id, current.ownerId))
            view.close()
        }, { error -> view.showError(error) }))
    }

    override fun onDestroy() {
        uploads.dispose()
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
