package galleryui

import android.content.Intent
import android.net.Uri
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.mediastore.MediaStoreEntry

/**
 * Media that another app handed the gallery (a result whose data is one uri or a clip of uris)
 * join the selection after what is picked; their pictures are kept in the state cache under the
 * gallery's key.
 */
class MediaResultHandler(
    private val fragment: GalleryFragment,
    private val cache: PhotoStateCache,
    private val cacheKey: String
) {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val selection = fragment.mediaSelectionOrNull() ?: return
        val uris = ArrayList<Uri>()
        data?.data?.let(uris::add)
        data?.clipData?.let { clip -> (0 until clip.itemCount).mapNotNullTo(uris) { clip.getItemAt(it).uri } }
        if (uris.isEmpty()) return
        cache.init(cacheKey)
        val now = System.currentTimeMillis()
        for (uri in uris) {
            val type = fragment.requireContext().contentResolver.getType(uri)
            val id = uri.hashCode()
            val entry = if (type?.startsWith("video/") == true) {
                MediaStoreEntry.createVideo(id, uri, 0L, now, 0, 0, now)
            } else {
                MediaStoreEntry.createImage(id, uri, 0, now, 0, 0)
            }
            cache.put(id, uri)
            selection.add(selection.getCount(), entry)
        }
        cache.flush()
    }
}
