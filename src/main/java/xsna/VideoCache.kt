package xsna

import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * A video cache in a folder: the least recently used media leave when it outgrows [size]; with a
 * [cacheTtl] (ms) media older than that are dropped when the cache opens. With
 * [shouldTrimOnInitialization] an outgrown cache is trimmed to its size when it opens.
 */
class VideoCache(
    recordStorage: DatabaseProvider,
    val cacheDir: File,
    val size: Long,
    shouldTrimOnInitialization: Boolean,
    val cacheTtl: Long = 0L,
) {
    private val evictor = LeastRecentlyUsedCacheEvictor(size)

    val cache: Cache = SimpleCache(cacheDir, evictor, recordStorage)

    init {
        if (cacheTtl > 0) {
            val oldest = System.currentTimeMillis() - cacheTtl
            for (key in cache.keys) {
                cache.getCachedSpans(key).filter { it.lastTouchTimestamp < oldest }.forEach { cache.removeSpan(it) }
            }
        }
        if (shouldTrimOnInitialization) {
            evictor.onStartFile(cache, "", 0, 0)
        }
    }

    /** Removes every cached media. */
    fun clear() {
        for (key in cache.keys.toList()) {
            cache.removeResource(key)
        }
    }
}
