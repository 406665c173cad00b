package com.vk.music.restriction.checker

import com.vk.dto.music.MusicTrack

/** Tells whether a track may be played: one the API gave no address for is restricted. */
class RestrictionChecker {
    fun isRestricted(track: MusicTrack): Boolean = track.url.isNullOrEmpty()
}
