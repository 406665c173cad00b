/*
 * Handles what the grid's cells open: capture goes through a CameraCapture, while openPreview
 * remembers the entry and opens its cached or original picture in an edit activity.
 * handleActivityResult gives capture results to the CameraCapture first, then takes the preview
 * result. openPreview must therefore run before its answer comes back.
 */
package mediasource

import android.content.Intent
import android.content.pm.PackageManager
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.mediastore.MediaStoreEntry
import galleryui.EmptyStateController
import galleryui.GalleryParams
import galleryui.PhotoStateCache
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * What the grid's cells open and the answers they bring: the capture cells take a photo or a
 * video with the camera app; an entry opens in the device's viewer, whose edited copy (the
 * answer's data) replaces the entry's picture.
 */
class PreviewResultHandler(
    private val fragment: GalleryFragment,
    private val params: GalleryParams,
    private val cache: PhotoStateCache,
    private val disposables: CompositeDisposable,
    private val emptyState: () -> EmptyStateController?
) {
    private val capture = CameraCapture(fragment, REQUEST_PHOTO, REQUEST_VIDEO)
    /**
     * The entry whose preview is open; it is cleared once its result arrives.
     */
    private var previewed: MediaStoreEntry? = null

    fun isCaptureAvailable(): Boolean =
        fragment.requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    fun capture(video: Boolean) = capture.start(video)

    fun openPreview(entry: MediaStoreEntry) {
        previewed = entry
        fragment.previewListenerOrNull()?.onPreviewOpened(entry)
        val intent = Intent(Intent.ACTION_EDIT)
            .setDataAndType(cache.get(entry.id) ?: entry.path, if (entry.isVideo) "video/*" else "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivityForResult(intent, REQUEST_PREVIEW)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (capture.owns(requestCode)) {
            capture.handle(requestCode, resultCode)?.let { emptyState()?.stop() }
            return true
        }
        if (requestCode != REQUEST_PREVIEW) return false
        // A preview answer with no remembered entry is still consumed.
        val entry = previewed ?: return true
        previewed = null
        // Any returned copy is cached under the entry's id, so the next preview opens that copy
        // instead of the entry's path.
        data?.data?.let { cache.put(entry.id, it) }
        // In single selection the previewed entry becomes the whole selection and is returned at
        // once; in other modes the result is only cached.
        if (params.selectionMode == GalleryParams.SELECTION_SINGLE) {
            fragment.mediaSelectionOrNull()?.let { selection ->
                selection.clear()
                selection.add(0, entry)
                fragment.getResultListener()?.onResult(selection.toResultIntent())
            }
        }
        return true
    }

    private companion object {
        const val REQUEST_PHOTO = 0x6a5
        const val REQUEST_VIDEO = 0x6a6
        const val REQUEST_PREVIEW = 0x6a7
    }
}
