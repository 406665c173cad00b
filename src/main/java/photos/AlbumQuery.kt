package photos

import com.vk.dto.common.id.UserId

/** A page of the photos of an album of [ownerId]. */
data class AlbumQuery(val ownerId: UserId, val albumId: Int, val offset: Int, val count: Int)
