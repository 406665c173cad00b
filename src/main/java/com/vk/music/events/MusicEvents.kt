package com.vk.music.events

import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist

/** The track was added to the user's music. */
class MusicTrackAddedEvent(val track: MusicTrack)

/** The track was removed from the user's music. */
class MusicTrackRemovedEvent(val track: MusicTrack)

/** The playlist was added to the user's music. */
class MusicPlaylistAddedEvent(val playlist: Playlist)

/** The playlist was removed from the user's music. */
class MusicPlaylistRemovedEvent(val playlist: Playlist)

/** The user followed the playlist. */
class MusicPlaylistFollowedEvent(val playlist: Playlist)
