/*
 * Function object that returns each track's key through getTrackKey.
 */
package com.vk.music.player.playback

import com.vk.dto.music.MusicTrack

internal object TrackKeySelector : (MusicTrack) -> String {
    override fun invoke(track: MusicTrack): String {
        return track.getTrackKey()
    }
}
