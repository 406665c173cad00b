package albums

import android.os.Bundle
import com.vk.api.photos.PhotosGetAlbums
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.log.L
import io.reactivex.disposables.CompositeDisposable
import xsna.AuthBridge

/**
 * Loads an owner's photo albums (photos.getAlbums) for the albums grid. The signed-in user looking
 * at their own albums is the owner view, where albums can be created and edited.
 */
class AlbumsPresenter(private val view: View) {

    /** The albums grid, as the presenter drives it. */
    interface View {
        fun onAlbumsInserted(count: Int)
        fun onAlbumUpdated(position: Int, albumName: String?)
        fun onAlbumClicked(album: PhotoAlbum)
        fun reload()
        fun onAlbumsLoaded(response: PhotosGetAlbums.Response)
    }

    private var ownerId: UserId = UserId.DEFAULT
    private val disposables = CompositeDisposable()

    var source: String? = null
        private set

    /** The signed-in user's own albums. */
    var isOwnerView: Boolean = false
        private set

    /** The owner may add albums: only to their own page. */
    val canCreateAlbums: Boolean
        get() = isOwnerView

    fun onCreate(args: Bundle) {
        source = args.getString("source")
    }

    fun setOwnerId(ownerId: UserId) {
        this.ownerId = ownerId
        isOwnerView = AuthBridge.instance().currentUserId() == ownerId
    }

    fun loadAlbums() {
        disposables.add(PhotosGetAlbums(ownerId).toUiObservable().subscribe({ response ->
            view.onAlbumsLoaded(response)
        }, { error ->
            L.e(TAG, error)
        }))
    }

    /**
     * Loads the albums again. A forced refresh (the user pulled the list) keeps the albums shown
     * while it loads; otherwise the grid shows its loading state first.
     */
    fun refreshAlbums(force: Boolean) {
        if (!force) view.reload()
        loadAlbums()
    }

    fun onDestroy() {
        disposables.clear()
    }

    companion object {
        private const val TAG = "AlbumsPresenter"
    }
}
