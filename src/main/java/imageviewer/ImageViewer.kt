package imageviewer

import android.graphics.Rect
import android.widget.ImageView

/**
 * The full-screen image viewer, as the screen that opens it sees it.
 */
object ImageViewer {
    /** What the viewer asks of the list it was opened from. */
    interface Callback {
        fun onLoadMore()
        fun getTotalCount(): Int?
        fun getViewBounds(): Rect
        fun getImageView(position: Int): ImageView?
        fun onPhotoShown(position: Int)
        fun onDismiss()
    }
}
