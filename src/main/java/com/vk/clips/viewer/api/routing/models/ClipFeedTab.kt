package com.vk.clips.viewer.api.routing.models

import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId

/**
 * A tab of the clips feed: which clips the feed shows.
 */
sealed class ClipFeedTab : java.io.Serializable {

    /** The top clips, the feed's main tab. */
    object TopVideo : ClipFeedTab()

    /** The clips of the owners the viewer follows. */
    object UserSubscriptions : ClipFeedTab()

    /** The clips the viewer liked. */
    object LikedClips : ClipFeedTab()

    /** The clips of the viewer's news feed. */
    object NewsFeed : ClipFeedTab()

    /** The originals (series of clips). */
    object Originals : ClipFeedTab()

    /** The top live streams. */
    object LivesTop : ClipFeedTab()

    /** The clips found by a query. */
    data class Search(val query: String) : ClipFeedTab()

    /** The clips with a hashtag. */
    data class Hashtag(val hashtag: String) : ClipFeedTab()

    /** The clips of an owner's profile. */
    data class Profile(val ownerId: UserId) : ClipFeedTab()

    /** The live streams of an owner: the running ones when [isActive], else the ended ones. */
    data class ProfileLives(val ownerId: UserId, val mainTab: Boolean = true, val isActive: Boolean = false) : ClipFeedTab()

    /** One clip, opened by itself. */
    data class SingleClip(val video: VideoFile) : ClipFeedTab()

    /** A clip opened from the news feed's discover media block. */
    data class NewsfeedDiscoverMedia(val video: VideoFile) : ClipFeedTab()

    /** An interactive clip series. */
    data class Interactive(val id: String) : ClipFeedTab()

    /** The clips of an original's playlist, from [offset]. */
    data class OriginalFromPlaylist(val ownerId: Long, val playlistId: Long, val offset: Int = 0) : ClipFeedTab()

    /** A clips section of the catalog. */
    sealed class CatalogClip(val sectionId: String) : ClipFeedTab() {
        /** A catalog section of search results; [searchParams] is the query when there is one. */
        class SearchCatalogClip(sectionId: String, val searchParams: String?) : CatalogClip(sectionId)
    }
}
