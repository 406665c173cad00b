package com.vk.media.player

import com.vk.dto.common.id.UserId
import androidx.core.util.Pair

/** The player that plays videos now, if any; the video screens set and clear it. */
object PlayerHolder {

    /** A player of videos known by (owner id, video id). */
    interface VideoPlayer {
        /** Plays the video; [restart] starts it anew when it is the one already playing. */
        fun play(video: Pair<UserId, Int>, restart: Boolean)
    }

    private var current: VideoPlayer? = null

    @JvmStatic
    fun getPlayer(): VideoPlayer? = current

    @JvmStatic
    fun setPlayer(player: VideoPlayer?) {
        current = player
    }
}
