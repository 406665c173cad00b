package jh2

import android.app.Activity
import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The disk cache of loaded images.
 */
object CacheSizeProvider {
    private const val IMAGE_CACHE_DIR = "image_cache"

    @JvmStatic
    fun getImageCacheDir(context: Context): File = File(context.cacheDir, IMAGE_CACHE_DIR)

    /**
     * Deletes what the image cache holds off the main thread, then gives the size left (0 unless
     * a file could not be deleted) on the main thread.
     */
    @JvmStatic
    fun clearCache(activity: Activity, onCleared: (Long) -> Unit): Disposable {
        val dir = getImageCacheDir(activity.applicationContext)
        return Single.fromCallable {
            dir.listFiles()?.forEach { it.deleteRecursively() }
            ImageCacheSize.sizeOf(dir)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ size -> onCleared(size) }, { th -> com.vk.log.L.e(th, "image cache clear failed") })
    }
}
