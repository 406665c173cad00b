package com.vk.dto.shortvideo

import com.vk.dto.common.id.UserId

/**
 * Which clips a feed list loads, and with what: each kind is sent by its own request.
 */
sealed class ClipsListDataSourceParams {

    /** The top clips, less the clips already seen ([excludedIds]) and the cached ones ([cachedIds]). */
    data class Top(val excludedIds: List<Int>? = null, val cachedIds: List<Int>? = null) : ClipsListDataSourceParams() {
        fun withExclusions(excludedIds: List<Int>?, cachedIds: List<Int>?): Top = copy(excludedIds = excludedIds, cachedIds = cachedIds)
    }

    data class Mask(val maskId: String) : ClipsListDataSourceParams()

    /** The clips like a video. */
    data class Video(val ownerId: UserId, val videoId: Int) : ClipsListDataSourceParams()

    data class Audio(val audioId: String) : ClipsListDataSourceParams()

    data class Compilation(val compilationId: String) : ClipsListDataSourceParams()

    data class Hashtag(val hashtag: String) : ClipsListDataSourceParams()

    data class GeoPlace(val placeId: Int) : ClipsListDataSourceParams()

    data class Interactive(val id: String) : ClipsListDataSourceParams()

    data class Profile(val ownerId: UserId) : ClipsListDataSourceParams()

    object NewsFeed : ClipsListDataSourceParams()

    object LikedClips : ClipsListDataSourceParams()

    data class ProfileLives(val ownerId: UserId, val isActive: Boolean) : ClipsListDataSourceParams()

    object LivesTop : ClipsListDataSourceParams()

    data class Search(val query: String) : ClipsListDataSourceParams()

    data class CatalogVideo(val sectionId: String) : ClipsListDataSourceParams()

    data class MusicTemplate(val templateId: String) : ClipsListDataSourceParams()

    data class OriginalsFromPlaylist(val ownerId: Long, val playlistId: Long, val offset: Int) : ClipsListDataSourceParams()
}
