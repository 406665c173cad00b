/*
 * Opens the app's photo viewer from a row of thumbnails: open hands the photos to the viewer
 * provider over the context's activity and adapts the caller's Listener into the viewer's
 * callback, so bounds, views and dismissal come from the caller. The returned Session closes that
 * viewer through its handle, and ViewerManager is one shared instance reached through get.
 */
package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.vk.core.extensions.toActivity
import com.vk.dto.photo.Photo
import imageviewer.ImageViewer
import photoviewer.PhotoViewerProvider

/** The full-screen photo viewer as a row of thumbnails opens it. */
interface PhotoViewer {
    fun interface Session {
        fun dismiss()
    }

    interface Listener {
        fun getBounds(): Rect
        fun getView(index: Int): View?
        fun onDismiss()
    }
}

/** Opens [photos] at [index] in the app's photo viewer over the context's activity. */
class ViewerManager private constructor() {
    fun open(index: Int, photos: List<Photo>, context: Context, listener: PhotoViewer.Listener): PhotoViewer.Session {
        val handle = PhotoViewerProvider.get().open(index, photos, context.toActivity(), object : ImageViewer.Callback {
            // The list is fixed: no more photos are loaded, and the total is the given list's
            // size.
            override fun onLoadMore() = Unit
            override fun getTotalCount(): Int = photos.size
            override fun getViewBounds(): Rect = listener.getBounds()
            // A view at that position that is not an ImageView reaches the viewer as null.
            override fun getImageView(position: Int): ImageView? = listener.getView(position) as? ImageView
            override fun onPhotoShown(position: Int) = Unit
            override fun onDismiss() = listener.onDismiss()
        })
        return PhotoViewer.Session { handle.dismiss() }
    }

    companion object {
        private val instance = ViewerManager()

        @JvmStatic
        fun get(): ViewerManager = instance
    }
}
