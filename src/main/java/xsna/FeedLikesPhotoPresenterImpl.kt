package xsna

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.PhotosLikeGetResponse
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Pages the photos the user liked through fave.getPhotos (offset, count) and shows them as one
 * album.
 */
class FeedLikesPhotoPresenterImpl(private val view: FeedLikesPhotoView) : FeedLikesPhotoPresenter {
    private val album = PhotoAlbum().apply { id = ALBUM_ID }
    private var selectMode = false
    private var allowRefresh = true
    private var total = -1
    private var loading = false
    private val disposables = CompositeDisposable()

    class Page(val count: Int, val photos: PhotosLikeGetResponse?)

    private class FaveGetPhotos(offset: Int) : ApiRequest<Page>("fave.getPhotos") {
        init {
            param("offset", offset)
            param("count", PAGE_SIZE)
            param("photo_sizes", 1)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            return Page(response.optInt("count"), PhotosLikeGetResponse.fromJson(response))
        }
    }

    override fun onCreate(args: Bundle) {
        album.ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        album.title = AppContextHolder.context.getString(R.string.feed_likes_title)
        selectMode = args.getBoolean(NavigatorKeys.SELECT_MODE, false)
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
        load(0)
    }

    private fun load(offset: Int) {
        if (loading) return
        loading = true
        disposables.add(FaveGetPhotos(offset).toUiObservable().subscribe({ page ->
            loading = false
            onPage(offset, page)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    private fun onPage(offset: Int, page: Page) {
        if (offset == 0) {
            // A reload replaces what the list held
            for (i in view.getDataSet().size() - 1 downTo 0) view.onPhotoRemoved(i)
        }
        total = page.count
        album.size = page.count
        view.onTotalCountLoaded(page.count)
        page.photos?.photos?.forEach { view.onPhotoAdded(it) }
        view.showAlbum(album)
        if (view.getDataSet().size() == 0) view.showEmpty() else view.getListView().showContent()
    }

    override fun loadMore() {
        val loaded = view.getDataSet().size()
        if (total < 0 || loaded < total) load(loaded)
    }

    override fun refresh() = reload()

    override fun reload() {
        load(0)
    }

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    override fun isSelectMode(): Boolean = selectMode

    companion object {
        const val PAGE_SIZE = 50

        /** The system album of the photos the user liked. */
        const val ALBUM_ID = -9002
    }
}
