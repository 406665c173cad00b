package mediasource

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.mediastore.MediaStoreEntry

/**
 * Takes a photo or a video with the device's camera app into a new row of the MediaStore, and on
 * its answer puts the new media first in the gallery's selection; a cancelled capture's row is
 * removed.
 */
class CameraCapture(private val fragment: GalleryFragment, private val photoCode: Int, private val videoCode: Int) {
    private var pending: Uri? = null

    fun start(video: Boolean) {
        val resolver = fragment.requireContext().contentResolver
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}${if (video) ".mp4" else ".jpg"}")
        }
        val output = resolver.insert(collection, values) ?: return
        pending = output
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, if (video) videoCode else photoCode)
    }

    fun owns(requestCode: Int) = requestCode == photoCode || requestCode == videoCode

    /** The captured media, or null when the capture gave none. */
    fun handle(requestCode: Int, resultCode: Int): MediaStoreEntry? {
        val uri = pending ?: return null
        pending = null
        if (resultCode != Activity.RESULT_OK) {
            fragment.requireContext().contentResolver.delete(uri, null, null)
            return null
        }
        val id = ContentUris.parseId(uri).toInt()
        val now = System.currentTimeMillis()
        val entry = if (requestCode == videoCode) {
            MediaStoreEntry.createVideo(id, uri, 0L, now, 0, 0, now)
        } else {
            MediaStoreEntry.createImage(id, uri, 0, now, 0, 0)
        }
        fragment.mediaSelectionOrNull()?.add(0, entry)
        return entry
    }
}
