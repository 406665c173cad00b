package events

import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum

/** A change of a photo album that the open album lists follow through the event bus. */
abstract class AlbumEvent(val albumId: Int)

/** The album was edited: [album] is its new state. */
class AlbumChangedEvent(val album: PhotoAlbum) : AlbumEvent(album.id)

/** The album [albumId] of [ownerId] was deleted. */
class AlbumDeletedEvent(albumId: Int, val ownerId: UserId) : AlbumEvent(albumId)

/** The album's photos changed: its row is shown again. */
class AlbumInvalidatedEvent(albumId: Int) : AlbumEvent(albumId)

/** The album's cover is now [coverUrl]. */
class CoverUpdatedEvent(albumId: Int, val coverUrl: String?) : AlbumEvent(albumId)

/** [photo] was added to the album. */
class PhotoLoadedEvent(albumId: Int, val photo: Photo) : AlbumEvent(albumId)
