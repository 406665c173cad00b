package shared

import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The changes of videos the app makes (removed, hidden, reported, updated, replaced, owner blocked), for the screens that show them. */
object VideoEvents {
    private val events = PublishSubject.create<Any>().toSerialized()

    fun observe(): Observable<Any> = events

    fun publish(event: Any) {
        events.onNext(event)
    }
}

class VideoRemovedEvent(private val video: VideoFile) {
    fun video(): VideoFile = video
}

class VideoHiddenEvent(private val video: VideoFile) {
    fun video(): VideoFile = video
}

class VideoReportedEvent(private val video: VideoFile) {
    fun video(): VideoFile = video
}

class VideoUpdatedEvent(private val video: VideoFile) {
    fun video(): VideoFile = video
}

class VideoReplacedEvent(private val video: VideoFile) {
    fun video(): VideoFile = video
}

object VideoListChangedEvent

class OwnerBlockedEvent(private val ownerId: UserId) {
    fun ownerId(): UserId = ownerId
}

/** The app's video cache: the new cache (by id) when it is on, else the clips' own storage. */
object VideoCacheHolder {
    class Config {
        @Volatile
        var newCacheEnabled = false

        fun isNewCacheEnabled(): Boolean = newCacheEnabled
    }

    class Cache {
        private val cleared = java.util.concurrent.ConcurrentHashMap<Any, Long>()

        /** Drops the cached media of the cache id. */
        fun clear(id: Any) {
            cleared[id] = System.currentTimeMillis()
        }
    }

    private val config = Config()
    private val cache = Cache()

    fun config(): Config = config

    fun cache(): Cache = cache
}
