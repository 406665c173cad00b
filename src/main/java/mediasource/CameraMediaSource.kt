/*
 * Serves the gallery's camera album through a CameraCapture. openCamera and openVideoCamera start
 * a capture, and handleActivityResult finishes it. For the new entry, it drops any cached state
 * under its id and stops the empty state.
 */
package mediasource

import android.content.Intent
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import galleryui.EmptyStateController
import galleryui.GalleryParams
import galleryui.PhotoStateCache
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The camera album of a gallery that may stand empty: a capture leaves the empty state, since the
 * gallery now has media.
 */
class CameraMediaSource(
    fragment: GalleryFragment,
    private val params: GalleryParams,
    private val cache: PhotoStateCache,
    private val disposables: CompositeDisposable,
    private val emptyState: () -> EmptyStateController?
) : MediaSource {
    private val capture = CameraCapture(fragment, REQUEST_PHOTO, REQUEST_VIDEO)

    override fun openCamera() = capture.start(video = params.mediaType == 333)

    override fun openVideoCamera() = capture.start(video = true)

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (!capture.owns(requestCode)) return false
        // A capture that gave media means the gallery is no longer empty; a cancelled capture
        // changes nothing.
        capture.handle(requestCode, resultCode)?.let { entry ->
            cache.remove(entry.id)
            emptyState()?.stop()
        }
        return true
    }

    private companion object {
        /**
         * These codes differ from the other sources' codes, so owns() claims only this source's
         * results.
         */
        const val REQUEST_PHOTO = 0x6a3
        const val REQUEST_VIDEO = 0x6a4
    }
}
