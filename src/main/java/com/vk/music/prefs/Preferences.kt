package com.vk.music.prefs

import android.content.Context
import android.content.SharedPreferences

/** The music player's saved settings: the playback volume, kept across the service's restarts. */
class Preferences(private val contextOf: () -> Context) {
    private val prefs: SharedPreferences by lazy { contextOf().getSharedPreferences(NAME, Context.MODE_PRIVATE) }

    var volume: Float
        get() = prefs.getFloat(KEY_VOLUME, 1f)
        set(value) {
            prefs.edit().putFloat(KEY_VOLUME, value).apply()
        }

    private companion object {
        const val NAME = "music_player"
        const val KEY_VOLUME = "volume"
    }
}
