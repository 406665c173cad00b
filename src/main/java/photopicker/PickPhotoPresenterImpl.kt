/*
 * Drives the photo picker: reload fetches the owner's albums, gives them to the view, then
 * requests photos from offset 0, and loadMore requests the next page at offset loaded. The loading
 * flag lets only one photo request run at a time. A page at offset 0 empties the view's data set,
 * resets loaded and builds an all-photos album sized by the answer's count, while later pages only
 * append. total stays -1 until the first page arrives, so loadMore can always request before that.
 */
package photopicker

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.api.photos.PhotosGetAlbums
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.AuthBridge

/**
 * Loads the owner's albums (photos.getAlbums), then pages all the owner's photos, newest first
 * (photos.getAll: owner_id, offset, count). The owner is the user id of the arguments, or the
 * signed-in user.
 */
class PickPhotoPresenterImpl(private val view: PickPhotoView) : PickPhotoPresenter {
    /**
     * Set in onCreate from the arguments' user id, or else the signed-in user's id.
     */
    override var ownerId: UserId = UserId.DEFAULT
        private set
    private var album: PhotoAlbum? = null
    private var allowRefresh = true
    /**
     * Photos appended since the last page at offset 0; this is the next page's offset.
     */
    private var loaded = 0
    /**
     * -1 means no answer yet.
     */
    private var total = -1
    private var loading = false
    private val disposables = CompositeDisposable()

    class Page(val count: Int, val photos: List<Photo>)

    override fun onCreate(args: Bundle) {
        ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: AuthBridge.instance().currentUserId()
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
        reload()
    }

    override fun reload() {
        disposables.add(PhotosGetAlbums(ownerId).toUiObservable().subscribe({ result ->
            view.onAlbumsLoaded(result)
            // Photos are asked for only after the albums arrive; if the album request fails, no
            // page is requested.
            loadPhotos(0)
        }, { error -> view.showError(error) }))
    }

    override fun refresh() = reload()

    override fun loadMore() {
        // With total 120 and loaded 100, the page at offset 100 is requested; at loaded 120
        // nothing is requested.
        if (total < 0 || loaded < total) loadPhotos(loaded)
    }

    private fun loadPhotos(offset: Int) {
        // A call made while a page is in flight is dropped, not queued.
        if (loading) return
        loading = true
        val request = object : ApiRequest<Page>("photos.getAll") {
            override fun parse(r: JSONObject): Page {
                val response = r.getJSONObject("response")
                val items = response.optJSONArray("items")
                // A missing items array gives an empty list, so the !! is reached only when items
                // is present.
                val photos = (0 until (items?.length() ?: 0)).map { Photo(items!!.getJSONObject(it)) }
                // A missing count falls back to this page's size.
                return Page(response.optInt("count", photos.size), photos)
            }
        }
        request.param("owner_id", ownerId.value)
            .param("offset", offset)
            .param("count", PAGE_SIZE)
        disposables.add(request.toUiObservable().subscribe({ page ->
            loading = false
            onPage(offset, page)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    private fun onPage(offset: Int, page: Page) {
        total = page.count
        if (offset == 0) {
            // A reload starts the list over.
            val photos = view.getDataSet()
            // Removing from the end keeps the remaining indices valid.
            while (photos.size() > 0) photos.removeItem(photos.size() - 1)
            loaded = 0
            val all = PhotoAlbum().apply {
                ownerId = this@PickPhotoPresenterImpl.ownerId
                title = AppContextHolder.context.getString(R.string.photos)
                size = page.count
            }
            album = all
            view.onTotalCountLoaded(page.count)
            view.onAlbumLoaded(all)
        }
        page.photos.forEach { view.onPhotoAdded(it) }
        loaded += page.photos.size
        // loaded is 0 only when the first page brought no photos and nothing has been added since.
        if (loaded == 0) view.showEmpty() else view.onDataChanged()
    }

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    /** A picker: a tapped photo is handed back, not opened. */
    override fun isSelectMode(): Boolean = true

    companion object {
        const val PAGE_SIZE = 50
    }
}
