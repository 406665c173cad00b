/*
 * Registers one ContentObserver on the MediaStore image table, the video table or both, depending
 * on the media type, and refreshes the list controller on every change. The returned Disposable
 * unregisters the observer, so it must be disposed to stop the refreshes.
 */
package galleryui

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.vk.lists.ListController
import io.reactivex.rxjava3.disposables.Disposable

/** Loads the gallery again when the device's media of its type change. */
class ListSubscriptionFactory(private val controller: ListController, private val mediaType: Int) {
    fun subscribe(context: Context): Disposable {
        // The Handler sends callbacks to the main looper, so refresh() runs on the main thread.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) = controller.refresh()
        }
        val uris = when (mediaType) {
            222 -> listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            333 -> listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            else -> listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        }
        val resolver = context.contentResolver
        // Passing true also watches descendant URIs, so a change to a single item notifies as
        // well.
        uris.forEach { resolver.registerContentObserver(it, true, observer) }
        return Disposable.fromAction { resolver.unregisterContentObserver(observer) }
    }
}
