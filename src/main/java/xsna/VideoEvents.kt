package xsna

import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable

/** An event of the video section's albums and their videos, as EventBus carries them. */
interface AlbumEvent

/** [video] left the list of [albumId] (0: of every list it stood in). */
class VideoRemovedEvent @JvmOverloads constructor(val video: VideoFile, val albumId: Int = 0) : AlbumEvent

/** [video] was deleted from its owner's videos. */
class VideoDeletedEvent(val video: VideoFile) : AlbumEvent

/** [album] was deleted. */
class AlbumRemovedEvent(val album: com.vk.dto.video.VideoAlbum) : AlbumEvent

/** [video] of [ownerId] was added to [addedAlbumIds] and taken out of [removedAlbumIds]. */
class VideoAlbumChangedEvent(
    val video: VideoFile,
    val ownerId: UserId,
    val addedAlbumIds: List<Int>,
    val removedAlbumIds: List<Int>,
) : AlbumEvent

/** The events of the app's bus, for the screens that follow them. */
class EventHub private constructor() {

    fun events(): Observable<Any> = EventBus.getInstance().events()

    companion object {
        private val hub = EventHub()

        fun getInstance(): EventHub = hub
    }
}
