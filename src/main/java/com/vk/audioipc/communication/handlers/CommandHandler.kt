package com.vk.audioipc.communication.handlers

import android.os.Bundle
import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.ClientRegistry
import com.vk.audioipc.communication.IpcCommand
import com.vk.audioipc.communication.PlayerResponse
import com.vk.audioipc.core.exception.IllegalActionException
import com.vk.dto.music.MusicTrack

/**
 * Carries out the commands named in [commands] and answers them; the other clients hear of it
 * while there are any.
 */
abstract class CommandHandler(
    private val clientRegistry: ClientRegistry,
    private val clientListSink: ClientListSink,
) {
    abstract val commands: Set<String>

    abstract fun handle(cmd: IpcCommand)

    protected fun respond(response: PlayerResponse) {
        clientRegistry.sendResponse(response, clientListSink.clients().size > 1)
    }

    companion object {
        /** The tracks a command carries under "tracks"; a command without any is a wrong one. */
        @Suppress("DEPRECATION")
        fun tracksOf(args: Bundle): List<MusicTrack> {
            args.classLoader = MusicTrack::class.java.classLoader
            val tracks = args.getParcelableArrayList<MusicTrack>("tracks")
            if (tracks.isNullOrEmpty()) throw IllegalActionException("no tracks")
            return tracks
        }
    }
}
