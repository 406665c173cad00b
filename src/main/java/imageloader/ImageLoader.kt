package imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.vk.core.util.AppContextHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.net.URL
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import bridges.GalleryBridge
import com.vk.mediastore.MediaStoreEntry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Puts the thumbnails of media entries into image views, decoded on the IO thread; a view that
 * gets another entry meanwhile drops the earlier load.
 */
class ImageLoader {
    fun load(entry: MediaStoreEntry, view: ImageView, size: Int): Disposable {
        (view.tag as? Disposable)?.dispose()
        view.setImageDrawable(null)
        val provider = GalleryBridge.get().imageProvider()
        val load = Maybe.fromCallable { provider.decode(entry.path, size, size) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view::setImageBitmap, { view.setImageDrawable(null) })
        view.tag = load
        return load
    }

    companion object {
        /** The picture at [uri], decoded off the main thread; "res:///<id>" names one of the app's drawables. */
        @JvmStatic
        fun loadBitmap(uri: Uri): Observable<Bitmap> = Observable.fromCallable {
            if (uri.scheme == "res") {
                ContextCompat.getDrawable(AppContextHolder.context, uri.lastPathSegment!!.toInt())!!.toBitmap()
            } else {
                URL(uri.toString()).openStream().use { BitmapFactory.decodeStream(it) }
            }
        }

        /** Loads the picture at [url] into the image cache ahead of its view; nothing without a url. */
        @JvmStatic
        fun prefetch(url: String?): Completable = Completable.fromAction {
            if (!url.isNullOrEmpty() && Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(Uri.parse(url)), null)
            }
        }
    }
}
