package xsna

import com.vk.dto.common.VideoAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId

/** video.getAlbums: a page of [count] of the owner's video albums from [offset]. */
class VideoAlbumsRequest(ownerId: UserId, offset: Int, count: Int) :
    ListRequest<VKList<VideoAlbum>>("video.getAlbums", { response -> pageOf(response) { VideoAlbum(it) } }) {

    init {
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
        param("extended", true)
    }
}
