package xsna

import com.vk.mediastore.media.VideoCacheIdImpl
import com.vk.core.files.PrivateSubdir
import java.io.File

/** The video features' settings and the caches they keep by id. */
object VideoFeatures {

    class Settings {
        /** Clips are kept in their own cache of the cache manager (off: in ClipsVideoStorage). */
        @Volatile
        var cleanupClipsCache: Boolean = false
    }

    /** The caches by id: each is a folder of the private video folder, named by its id. */
    class CacheManager {
        fun clear(id: VideoCacheIdImpl) {
            val dir = File(PrivateFilesHolder.privateFiles.resolve(PrivateSubdir.VIDEO).dir, id.name.lowercase())
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    @JvmStatic
    val settings = Settings()

    @JvmStatic
    val cacheManager = CacheManager()
}
