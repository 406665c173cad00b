package com.vk.music.restriction

import android.widget.Toast
import com.vk.core.util.AppContextHolder
import com.vk.dto.music.MusicTrack
import com.vk.music.ui.R

/** Tells the user that a track the server restricts may not be played here. */
class MusicRestrictionManager {
    fun showRestriction(track: MusicTrack) {
        if (track.isRestricted()) {
            Toast.makeText(AppContextHolder.context, R.string.music_track_restricted, Toast.LENGTH_SHORT).show()
        }
    }
}
