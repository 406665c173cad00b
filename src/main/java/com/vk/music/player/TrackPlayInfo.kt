package com.vk.music.player

import com.vk.dto.music.MusicTrack

/** Where the player is in [track]: [progress] in percent of its length. */
data class TrackPlayInfo(val track: MusicTrack?, val progress: Int)
