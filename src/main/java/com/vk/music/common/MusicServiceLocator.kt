package com.vk.music.common

import com.vk.core.util.AppContextHolder
import com.vk.music.events.EventsStorage
import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.PlayerModel
import com.vk.music.prefs.Preferences
import com.vk.music.restriction.MusicRestrictionManager
import com.vk.music.restriction.checker.RestrictionChecker

/**
 * Hands out the music services of the process: the one player model, the playback events not yet
 * sent, the player's settings and the restriction checker.
 */
object MusicServiceLocator {

    private val playerModel: ExoPlayerModel by lazy { ExoPlayerModel { AppContextHolder.context } }

    @JvmStatic
    fun playerModel(): PlayerModel = playerModel

    private val restrictionManager = MusicRestrictionManager()

    @JvmStatic
    fun musicRestrictionManager(): MusicRestrictionManager = restrictionManager

    /** The same player model, with its state and release, for the audio service. */
    @JvmStatic
    fun exoPlayerModel(): ExoPlayerModel = playerModel

    object tracking {
        private val storage = EventsStorage()

        @JvmStatic
        fun trackStorage(): EventsStorage = storage
    }

    object settings {
        private val preferences = Preferences { AppContextHolder.context }

        @JvmStatic
        fun preferences(): Preferences = preferences
    }

    object Restrictions {
        @JvmField
        val module = Module()

        class Module {
            private val checker = RestrictionChecker()

            fun restrictionChecker(): RestrictionChecker = checker
        }
    }

    class Provider {
        fun get(): PlayerModel = playerModel()

        companion object {
            @JvmField
            val instance = Provider()
        }
    }
}
