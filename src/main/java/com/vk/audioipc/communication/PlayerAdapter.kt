package com.vk.audioipc.communication

import com.vk.audioipc.communication.handlers.CommandHandler
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.exception.IllegalActionException
import com.vk.music.common.MusicPlaybackLaunchContext

/**
 * Turns a player command into the player's call: "play" (the "tracks", the "index" of the one to
 * start, the launch "context"), "pause", "resume", "stop", "next", "previous", "seek"
 * ("position_ms") and "set_volume" ("volume", 0 to 1).
 */
class PlayerAdapter(private val player: Player) {

    fun apply(cmd: IpcCommand) {
        val args = cmd.args
        when (cmd.name) {
            PLAY -> {
                val tracks = CommandHandler.tracksOf(args)
                val index = args.getInt("index", 0)
                if (index !in tracks.indices) throw IllegalActionException("no track at $index")
                player.play(tracks[index], tracks, MusicPlaybackLaunchContext.parse(args.getString("context").orEmpty()))
            }
            PAUSE -> player.pause()
            RESUME -> player.resume()
            STOP -> player.stop()
            NEXT -> player.next()
            PREVIOUS -> player.previous()
            SEEK -> player.seekTo(args.getInt("position_ms", -1))
            SET_VOLUME -> player.setVolume(args.getFloat("volume", -1f))
            else -> throw IllegalActionException(cmd.name)
        }
    }

    companion object {
        const val PLAY = "play"
        const val PAUSE = "pause"
        const val RESUME = "resume"
        const val STOP = "stop"
        const val NEXT = "next"
        const val PREVIOUS = "previous"
        const val SEEK = "seek"
        const val SET_VOLUME = "set_volume"
        val COMMANDS = setOf(PLAY, PAUSE, RESUME, STOP, NEXT, PREVIOUS, SEEK, SET_VOLUME)
    }
}
