package xsna

import com.vk.dto.common.id.UserId

/** The one-shot effects of the community market albums screen. */
sealed class AlbumsEffect {
    class OpenAlbum(val ownerId: UserId, val albumId: Int) : AlbumsEffect()

    class OpenSearch(val ownerId: UserId) : AlbumsEffect()

    class CreateAlbum(val ownerId: UserId) : AlbumsEffect()
}
