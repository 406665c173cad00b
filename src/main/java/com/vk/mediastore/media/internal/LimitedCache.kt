package com.vk.mediastore.media.internal

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.vk.core.util.AppContextHolder
import xsna.DatabaseProviders
import java.io.File

/**
 * The players' media cache in the app's cache folder: at most [cacheSize] bytes, least recently
 * used first out; a single media larger than [maxCacheFileSize] is not meant to be kept.
 */
class LimitedCache(
    val cacheSize: Long,
    val maxCacheFileSize: Long,
) {
    val cache: Cache by lazy {
        SimpleCache(
            File(AppContextHolder.context.cacheDir, "media_cache"),
            LeastRecentlyUsedCacheEvictor(cacheSize),
            DatabaseProviders.instance.recordStorage,
        )
    }

    /** Removes every cached media. */
    fun clear() {
        for (key in cache.keys.toList()) {
            cache.removeResource(key)
        }
    }
}
