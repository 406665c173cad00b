package xsna

import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/** Loads a photo into an image view, at the address that the caller picks from its sizes. */
object PhotoLoader {
    /**
     * Loads [photo] at the address [urlMapper] gives (none shows the view's empty placeholder);
     * with [fadeIn] the view fades in from transparent.
     */
    @JvmStatic
    fun loadInto(view: VKImageView, photo: Photo, fadeIn: Boolean, urlMapper: (Photo?) -> String?) {
        view.load(urlMapper(photo))
        if (fadeIn) {
            view.alpha = 0f
            view.animate().alpha(1f).start()
        }
    }
}
