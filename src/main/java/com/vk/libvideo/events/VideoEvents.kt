package com.vk.libvideo.events

import com.vk.dto.common.VideoFile

/** Something happened to a video that other screens show. */
abstract class VideoEvent(val video: VideoFile)

/** The video was added to the user's videos. */
class VideoAddedEvent(video: VideoFile) : VideoEvent(video)

/** The video was deleted from the user's videos. */
class VideoDeletedEvent(video: VideoFile) : VideoEvent(video)

/** The user liked the video. */
class VideoLikeEvent(video: VideoFile) : VideoEvent(video)

/** The user took the like back. */
class VideoUnlikeEvent(video: VideoFile) : VideoEvent(video)

/** Some of the video's fields changed. */
class VideoUpdatedEvent(video: VideoFile) : VideoEvent(video)

/** The user reported the video. */
class VideoReportEvent(video: VideoFile) : VideoEvent(video)

/** The user's upload of the video finished. */
class VideoUploadedEvent(video: VideoFile) : VideoEvent(video)

/** The video was added to the album [albumId]. */
class VideoAddedToAlbumEvent(video: VideoFile, val albumId: Int) : VideoEvent(video)

/** The user created the video album. */
class VideoAlbumCreatedEvent(val album: com.vk.dto.common.VideoAlbum)

/** The user deleted the video album. */
class VideoAlbumDeletedEvent(val album: com.vk.dto.common.VideoAlbum)

/** The user edited the video album. */
class VideoAlbumEditedEvent(val album: com.vk.dto.common.VideoAlbum)

/** The video's place in the user's lists changed (added to or taken out of [albumIds]; null: the main list). */
class VideoListChangedEvent(video: VideoFile, val albumIds: List<Int>?) : VideoEvent(video)

/** The video became restricted for the viewer ([reason] tells why) or the restriction was lifted. */
class VideoRestrictionEvent(video: VideoFile, val isRestricted: Boolean, val reason: String?) : VideoEvent(video)
