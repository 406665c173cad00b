package photoviewer

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import imageviewer.ImageViewer

/**
 * The full-screen photo viewer: a dialog over the activity that shows one photo of a list (its
 * picture, loaded from its largest size's address, and its text), tells the list which photo is shown, asks it for more when the last loaded one is shown,
 * and tells it when it is closed.
 */
class PhotoViewer(
    private val activity: Activity,
    initialPhotos: List<Photo>,
    private var position: Int,
    private val callback: ImageViewer.Callback
) {
    private val photos = ArrayList(initialPhotos)
    private val text = TextView(activity)
    private val image = VKImageView(activity)
    private val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    /** The open viewer, as the list that opened it holds it. */
    interface Handle<T> {
        fun updatePhotos(list: List<T>)
        fun show(position: Int)
        fun currentPosition(): Int
        fun dismiss()
    }

    val handle: Handle<Photo> = object : Handle<Photo> {
        override fun updatePhotos(list: List<Photo>) {
            photos.clear()
            photos.addAll(list)
            if (photos.isNotEmpty()) show(position.coerceAtMost(photos.size - 1))
        }

        override fun show(position: Int) = this@PhotoViewer.show(position)

        override fun currentPosition(): Int = position

        override fun dismiss() = dialog.dismiss()
    }

    fun open(): Handle<Photo> {
        val root = FrameLayout(activity)
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setContentView(root)
        dialog.setOnDismissListener { callback.onDismiss() }
        show(position)
        dialog.show()
        return handle
    }

    private fun show(index: Int) {
        if (index !in photos.indices) return
        position = index
        val photo = photos[index]
        text.text = photo.text ?: ""
        image.load(photo.url)
        callback.onPhotoShown(index)
        val total = callback.getTotalCount() ?: photos.size
        if (index == photos.size - 1 && photos.size < total) callback.onLoadMore()
    }
}

object PhotoViewerProvider {
    private val provider = Provider()

    @JvmStatic
    fun get(): Provider = provider

    class Provider {
        fun open(position: Int, photos: List<Photo>, activity: Activity, callback: ImageViewer.Callback): PhotoViewer.Handle<Photo> =
            PhotoViewer(activity, photos, position, callback).open()
    }
}
