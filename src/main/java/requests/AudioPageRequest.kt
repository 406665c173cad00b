package requests

import com.vk.dto.common.id.UserId

/**
 * A page of the tracks of [ownerId] as the music page lists them ("audio.get"); [needOwner] and
 * [needPlaylists] ask for the owner and the owner's playlists too, [albumOwnerId] narrows to the
 * album of that owner when set.
 */
class AudioPageRequest(ownerId: UserId, needOwner: Boolean, needPlaylists: Boolean, offset: Int, count: Int, albumOwnerId: UserId) :
    OwnerAudioRequest(ownerId, count, offset) {
    init {
        if (needOwner) param("need_owner", 1)
        if (needPlaylists) param("need_playlists", 1)
        if (albumOwnerId != UserId.DEFAULT) param("album_owner_id", albumOwnerId.value)
    }
}
