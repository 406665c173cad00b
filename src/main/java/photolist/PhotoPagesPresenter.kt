package photolist

import android.os.Bundle
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.navigation.NavigatorKeys
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages the photos of one system album ([albumId], titled [titleRes]) by offset and shows them as
 * that album; a reload replaces what the list held. The page after the last photo shown is asked
 * for until the answer's count is reached.
 */
abstract class PhotoPagesPresenter<P : Any>(
    private val view: PhotoListView<*>,
    albumId: Int,
    private val titleRes: Int
) : PhotoListPresenter {
    private val album = PhotoAlbum().apply { id = albumId }
    private var selectMode = false
    private var allowRefresh = true
    private var total = -1
    private var loading = false
    private val disposables = CompositeDisposable()

    /** The page that starts at [offset]. */
    protected abstract fun request(offset: Int): Observable<P>

    /** The number of photos the whole list holds, as [page] tells. */
    protected abstract fun count(page: P): Int

    /** The photos of [page], taken in before they are shown. */
    protected abstract fun photos(page: P): List<Photo>

    /** A reload starts: what the list held is gone. */
    protected open fun onReload() {}

    /** How many photos are shown: the offset of the next page. */
    protected open fun loaded(): Int = view.getDataSet().size()

    override fun onCreate(args: Bundle) {
        album.ownerId = args.getParcelable(NavigatorKeys.USER_ID) ?: UserId.DEFAULT
        album.title = AppContextHolder.context.getString(titleRes)
        selectMode = args.getBoolean(NavigatorKeys.SELECT_MODE, false)
        allowRefresh = args.getBoolean(NavigatorKeys.ALLOW_REFRESH, true)
        load(0)
    }

    private fun load(offset: Int) {
        if (loading) return
        loading = true
        disposables.add(request(offset).subscribe({ page ->
            loading = false
            onPage(offset, page)
        }, { error ->
            loading = false
            view.showError(error)
        }))
    }

    private fun onPage(offset: Int, page: P) {
        if (offset == 0) {
            // A reload replaces what the list held
            for (i in view.getDataSet().size() - 1 downTo 0) view.onPhotoRemoved(i)
            onReload()
        }
        val photos = photos(page)
        total = count(page)
        album.size = total
        view.onTotalCountLoaded(total)
        photos.forEach { view.onPhotoAdded(it) }
        view.showAlbum(album)
        if (loaded() == 0) view.showEmpty() else view.getListView().showContent()
    }

    override fun loadMore() {
        val loaded = loaded()
        if (total < 0 || loaded < total) load(loaded)
    }

    override fun refresh() = reload()

    override fun reload() {
        load(0)
    }

    override fun getAlbum(): PhotoAlbum? = album

    override fun isSwipeRefreshEnabled(): Boolean = allowRefresh

    override fun isSelectMode(): Boolean = selectMode
}
