package com.vk.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.URL

/**
 * Loads pictures by their address (http(s) or file) into bitmaps, keeping the recent ones in
 * memory until they are evicted.
 */
object ImageLoader {

    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    /**
     * The bitmap at [url], from memory or else read and decoded when subscribed to (on the
     * subscriber's scheduler); an empty address or a picture that can't be read or decoded is an
     * error.
     */
    @JvmStatic
    fun loadBitmap(url: String?): Observable<Bitmap> = Observable.fromCallable {
        if (url.isNullOrEmpty()) throw IOException("no picture address")
        cache.get(url) ?: run {
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("not a picture: $url")
            cache.put(url, bitmap)
            bitmap
        }
    }

    /** The picture at [url] if it is in memory, else null. */
    @JvmStatic
    fun getCached(url: String): Bitmap? = cache.get(url)

    /** Whether the url can be loaded: a web, file or content address. */
    fun isValidUrl(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme == "http" || scheme == "https" || scheme == "file" || scheme == "content"
    }

    /** [loadBitmap] of the picture at [uri]. */
    @JvmStatic
    fun load(uri: Uri): Observable<Bitmap> = loadBitmap(uri.toString())

    /** Loads the picture at [uri] into memory in the background, so that a later load finds it there. */
    @JvmStatic
    /** Loads the picture into the memory cache, off the main thread. */
    fun prefetchToMemory(url: String): Observable<Bitmap> = loadBitmap(url).subscribeOn(Schedulers.io())

    fun prefetch(uri: Uri): Disposable = load(uri).subscribeOn(Schedulers.io()).subscribe({}, { L.w(it) })

    /** Forgets the picture at [uri], so that the next load reads it anew (a file just rewritten). */
    @JvmStatic
    fun evict(uri: Uri) {
        cache.remove(uri.toString())
    }
}
