package gallerylisteners

import com.vk.attachpicker.MediaSelection
import com.vk.mediastore.MediaStoreEntry
import galleryui.PhotoStateCache

/**
 * Redraws the grid's cell whose selection changed (held until the grid stops scrolling; none
 * while the empty state covers the grid); an unpicked entry loses its edited picture.
 */
class SelectionObserver(
    private val scrollListener: ScrollListenerFactory.GalleryScrollListener,
    private val photoStateCache: PhotoStateCache,
    private val isEmptyStateShowing: () -> Boolean,
    private val notify: (Int) -> Unit
) : MediaSelection.Listener {
    override fun onSelectionChanged(position: Int, entry: MediaStoreEntry, selected: Boolean) {
        if (!selected) {
            photoStateCache.remove(entry.id)
        }
        when {
            isEmptyStateShowing() -> Unit
            scrollListener.isScrolling -> scrollListener.hold(position, notify)
            else -> notify(position)
        }
    }
}
