package galleryui

import android.graphics.Bitmap
import android.util.LruCache
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.core.util.Screen
import com.vk.mediastore.MediaStoreEntry
import imaging.ImageProvider
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Prepares the thumbnails of the rows ahead of the grid (pager mode PAGER_PRELOAD; PAGER_OFF
 * prepares none) so a scroll shows them at once; the grid's cells take them from here first.
 * Nothing is prepared while the empty state shows.
 */
class PagerController(
    private val fragment: GalleryFragment,
    private val imageProvider: ImageProvider,
    private val pagerMode: Int,
    private val adapter: PhotoSmallAdapter,
    private val emptyState: () -> EmptyStateController?
) {
    private val thumbnails = LruCache<Int, Bitmap>(CACHE_SIZE)
    private val size = Screen.dp(120)

    var disposable: Disposable? = null
        private set

    fun thumbnail(entry: MediaStoreEntry): Bitmap? = thumbnails.get(entry.id)

    fun preload(entries: List<MediaStoreEntry>): Disposable? {
        if (pagerMode == GalleryParams.PAGER_OFF || emptyState()?.isShowing == true || !fragment.isAdded) return null
        val missing = entries.filter { thumbnails.get(it.id) == null }
        if (missing.isEmpty()) return null
        disposable?.dispose()
        val load = Completable.fromAction {
            missing.forEach { entry -> imageProvider.decode(entry.path, size, size)?.let { thumbnails.put(entry.id, it) } }
        }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        disposable = load
        return load
    }

    /** Prepares the [count] entries after [position] of the grid. */
    fun preloadAfter(position: Int, count: Int): Disposable? =
        preload(adapter.getItems().drop(position + 1).take(count))

    fun release() {
        disposable?.dispose()
        disposable = null
        thumbnails.evictAll()
    }

    private companion object {
        const val CACHE_SIZE = 60
    }
}
