package com.vk.music.player

import com.vk.dto.music.MusicTrack

/** A track at its place in the player's queue; two are the same queue entry when their tracks' unique ids match. */
class PlayerTrack(var track: MusicTrack) {
    override fun equals(other: Any?): Boolean = other is PlayerTrack && other.track.getUniqueId() == track.getUniqueId()

    override fun hashCode(): Int = track.getUniqueId().hashCode()
}
