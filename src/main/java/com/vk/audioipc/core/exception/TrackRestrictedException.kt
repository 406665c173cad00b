/*
 * Signals that a restricted track was requested and carries that track. Two such exceptions are
 * equal when their tracks are equal, and the hash comes from the track alone.
 */
package com.vk.audioipc.core.exception

import com.vk.dto.music.MusicTrack

/**
 * Выбрасывается сервисом при попытке прослушать аудио с ограниченным доступом
 */
class TrackRestrictedException(val track: MusicTrack) : ServiceException() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is TrackRestrictedException -> track == other.track
            else -> false
        }
    }

    override fun hashCode(): Int {
        return track.hashCode()
    }

    override fun toString(): String {
        // The message stays null, so this string is the only text that names the track.
        return "TrackRestrictedException(track=$track)"
    }

    companion object {
        const val serialVersionUID: Long = 1941194709095330139L
    }
}
