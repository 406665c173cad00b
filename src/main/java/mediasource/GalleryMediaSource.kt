package mediasource

import android.content.Intent
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import galleryui.GalleryParams
import galleryui.PagerController
import galleryui.PhotoStateCache
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The camera album of the device's gallery: the camera app's new media joins the selection, and
 * its thumbnail is prepared ahead of the reload that lists it.
 */
class GalleryMediaSource(
    fragment: GalleryFragment,
    private val params: GalleryParams,
    private val cache: PhotoStateCache,
    private val disposables: CompositeDisposable,
    private val pagerController: PagerController?
) : MediaSource {
    private val capture = CameraCapture(fragment, REQUEST_PHOTO, REQUEST_VIDEO)

    override fun openCamera() = capture.start(video = params.mediaType == 333)

    override fun openVideoCamera() = capture.start(video = true)

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (!capture.owns(requestCode)) return false
        capture.handle(requestCode, resultCode)?.let { entry ->
            cache.remove(entry.id)
            pagerController?.preload(listOf(entry))?.let(disposables::add)
        }
        return true
    }

    private companion object {
        const val REQUEST_PHOTO = 0x6a1
        const val REQUEST_VIDEO = 0x6a2
    }
}
