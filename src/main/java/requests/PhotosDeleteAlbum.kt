package requests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId

/** photos.deleteAlbum: deletes the album [albumId], of the community [groupId] when it is given. */
class PhotosDeleteAlbum(albumId: Int, groupId: UserId) : ApiRequest<Any>("photos.deleteAlbum") {
    init {
        param("album_id", albumId)
        if (groupId.value != 0L) {
            param("group_id", groupId.value)
        }
    }
}
