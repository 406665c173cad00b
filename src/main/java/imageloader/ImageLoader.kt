package imageloader

import android.widget.ImageView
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
}
