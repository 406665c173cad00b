package shared

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import io.reactivex.Completable

/**
 * Loads a profile's photo ahead of its row, into the image cache; nothing to load without a
 * photo or an image pipeline.
 */
object ProfilePreloader {
    fun preload(photo: String?): Completable = Completable.fromAction {
        if (!photo.isNullOrEmpty() && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(Uri.parse(photo)), null)
        }
    }
}
