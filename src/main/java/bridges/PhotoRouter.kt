package bridges

import android.app.Activity
import android.graphics.Rect
import android.widget.ImageView
import com.vk.dto.photo.Photo
import com.vk.dto.user.UserProfile
import imageviewer.ImageViewer
import photoviewer.PhotoViewer
import photoviewer.PhotoViewerProvider

/**
 * Opens one photo in the full-screen viewer, with the tag it was opened for: who placed it and the
 * tag's id.
 */
object PhotoRouter {
    @JvmStatic
    fun get(): Router = Router()

    class Router {
        fun forPhoto(photo: Photo): Request = Request(photo)
    }

    class Request(val photo: Photo) {
        var placer: UserProfile? = null
            private set
        var tagId: Int = 0
            private set

        fun setPlacer(profile: UserProfile): Request = apply { placer = profile }

        fun setTaggedBy(profile: UserProfile?): Request = apply { placer = profile }

        fun setTagId(id: Int): Request = apply { tagId = id }

        /** Shows the photo over [activity]; nothing happens without one. */
        fun open(activity: Activity?): PhotoViewer.Handle<Photo>? {
            activity ?: return null
            return PhotoViewerProvider.get().open(0, listOf(photo), activity, object : ImageViewer.Callback {
                override fun onLoadMore() {}
                override fun getTotalCount(): Int? = 1
                override fun getViewBounds(): Rect = Rect()
                override fun getImageView(position: Int): ImageView? = null
                override fun onPhotoShown(position: Int) {}
                override fun onDismiss() {}
            })
        }
    }
}
