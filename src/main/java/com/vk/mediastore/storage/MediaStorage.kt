/*
 * Holds the app's media caches in one object: a small-file cache, an ExoPlayer cache with fixed
 * limits, and video caches for general, stories and live-cover content. The video caches are lazy
 * and reach callers through getCacheFor, which records each one in cacheByType the first time its
 * type is asked for. clearAll empties the recorded caches and the media cache, deletes the video
 * and cover directories, then clears clips storage in one of two ways chosen by a feature flag.
 */
package com.vk.mediastore.storage

import com.google.android.exoplayer2.upstream.cache.Cache
import com.vk.core.files.PrivateFiles
import com.vk.core.files.PrivateSubdir
import com.vk.core.preference.Preference
import com.vk.mediastore.media.VideoCacheIdImpl
import com.vk.mediastore.media.internal.LimitedCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import xsna.DatabaseProviders
import xsna.PrivateFilesHolder
import xsna.SmallFileCache
import xsna.SmallFileCacheImpl
import xsna.VideoCache
import xsna.VideoFeatures

object MediaStorage {
    /**
     * 10 MB limit, in the SMALL_FILE directory; created on the first getSmallFileCache call.
     */
    private val smallFileCache by lazy {
        SmallFileCacheImpl(
            files.resolve(PrivateSubdir.SMALL_FILE).dir,
            10 * 1024 * 1024L
        )
    }
    /**
     * 10 MB in total, 5 MB at most per file; built when the object initializes, unlike the video
     * caches.
     */
    private val mediaCache = LimitedCache(
        cacheSize = 10 * 1024 * 1024L,
        maxCacheFileSize = 5 * 1024 * 1024L,
    )

    private val files: PrivateFiles
        get() {
            return PrivateFilesHolder.privateFiles
        }

    private val defaultCache: VideoCache by lazy {
        createCache()
    }

    @get:JvmName("storiesCacheValue")
    private val storiesCache: VideoCache by lazy {
        // Clears the video directory once, then remembers that this was done
        if (!Preference.getBoolean("stories_cache_migration", "stories_cache_migrated", false)) {
            // Runs before the stories cache is created, and also deletes the default cache's
            // files, which sit in the same directory.
            files.clear(PrivateSubdir.VIDEO)
            Preference.putBoolean("stories_cache_migration", "stories_cache_migrated", true)
        }
        // Lives in the stories subfolder with a ttl of 86400000 ms, which is 24 hours.
        createCache("stories", 86400000L)
    }

    @get:JvmName("coversCacheValue")
    private val coversCache by lazy {
        VideoCache(
            recordStorage = DatabaseProviders.instance.recordStorage,
            cacheDir = files.resolve(PrivateSubdir.VIDEO_LIVE_COVERS).dir,
            size = 50L * 1024 * 1024,
            shouldTrimOnInitialization = false,
        )
    }

    @JvmStatic
    fun clearAll() {
        // Only caches already handed out are cleared; unrequested ones are not created, and their
        // files go with the directory deletes below.
        cacheByType.values.forEach { it.clear() }
        mediaCache.clear()

        files.clear(PrivateSubdir.VIDEO)
        files.clear(PrivateSubdir.VIDEO_LIVE_COVERS)

        if (VideoFeatures.settings.cleanupClipsCache) {
            VideoFeatures.cacheManager.clear(VideoCacheIdImpl.CLIPS)
        } else {
            ClipsVideoStorage.clear()
        }
    }

    fun createCache(name: String = "", ttl: Long = 0L): VideoCache {
        val files = files.resolve(PrivateSubdir.VIDEO)
        val storageType = files.storageType
        // An empty name puts the cache directly in the video directory, where the default cache
        // lives.
        val location = if (name.isNotEmpty()) File(files.dir, name) else files.dir
        // External storage gets 50 MB; any other storage type gets 16 MB.
        val size = if (storageType == PrivateFiles.StorageType.EXTERNAL) 50L * 1024 * 1024 else 16L * 1024 * 1024
        return VideoCache(
            recordStorage = DatabaseProviders.instance.recordStorage,
            cacheDir = location,
            size = size,
            shouldTrimOnInitialization = false,
            cacheTtl = ttl,
        )
    }

    @JvmStatic
    fun getExoCache(): Cache = mediaCache.cache

    @JvmStatic
    fun getSmallFileCache(): SmallFileCache {
        return smallFileCache
    }

    @JvmStatic
    @JvmOverloads
    fun getCacheFor(videoCacheType: VideoCacheType = VideoCacheType.ALL): VideoCache {
        // The when reads the lazy property, creating the cache first. putIfAbsent returns null
        // when it inserted, and the stored value is then read back.
        return cacheByType[videoCacheType] ?: cacheByType.putIfAbsent(videoCacheType, when (videoCacheType) {
            VideoCacheType.STORIES -> storiesCache
            VideoCacheType.COVERS -> coversCache
            VideoCacheType.ALL -> defaultCache
        }).let {
            it ?: cacheByType[videoCacheType]!!
        }
    }

    @JvmStatic
    fun getCoversCache() = getCacheFor(VideoCacheType.COVERS)
    @JvmStatic
    fun getStoriesCache() = getCacheFor(VideoCacheType.STORIES)

    private val cacheByType: ConcurrentHashMap<VideoCacheType, VideoCache> = ConcurrentHashMap()

    enum class VideoCacheType {
        STORIES, COVERS, ALL
    }
}
