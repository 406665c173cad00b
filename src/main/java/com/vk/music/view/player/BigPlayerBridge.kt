package com.vk.music.view.player

import android.content.Context
import com.vk.bridges.MusicBridge
import com.vk.navigation.Navigator

/** The app's music screens as the music views reach them: the full player is [MusicBigPlayerFragment]. */
object BigPlayerBridge : MusicBridge {
    override fun openPlayer(context: Context) {
        Navigator(MusicBigPlayerFragment::class.java).open(context)
    }
}
