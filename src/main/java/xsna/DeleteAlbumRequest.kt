package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId

/** video.deleteAlbum: deletes the album [albumId] of the owner (a community's through its group_id). */
class DeleteAlbumRequest(ownerId: UserId, albumId: Int) : ApiRequest<Any>("video.deleteAlbum") {

    init {
        param("album_id", albumId)
        if (ownerId.value < 0) {
            param("group_id", -ownerId.value)
        }
    }
}
