package photolist

import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.RecyclerPaginatedView
import datasets.DataSet

/**
 * A photo list screen, as its presenter drives it.
 */
interface PhotoListView<P : PhotoListPresenter> {
    val presenter: P?

    fun setTitle(title: String)
    fun onTotalCountLoaded(spanCount: Int)
    fun showEmpty()
    fun showError(e: Throwable)
    fun getItemDescription(position: Int): String?
    fun getDataSet(): DataSet<Photo>
    fun getListView(): RecyclerPaginatedView
    fun close()
    fun onPhotoAdded(photo: Photo)
    fun onPhotosUpdated()
    fun showAlbum(album: PhotoAlbum)
    fun onPhotoRemoved(position: Int)

    /** Shows the album's title, once the presenter has the album. */
    fun updateTitle() {
        presenter?.getAlbum()?.title?.let { setTitle(it) }
    }
}
