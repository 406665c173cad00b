package com.vk.audioipc.communication

import android.os.Bundle
import com.vk.audioipc.communication.commands.outgoing.SendResponseCommand
import com.vk.audioipc.core.Player
import com.vk.audioipc.core.PlayerErrorCallback
import com.vk.audioipc.core.network.NetworkLoader
import com.vk.music.events.EventsStorage
import com.vk.music.events.PlaybackEvent
import com.vk.music.logging.Logger

/**
 * Between the IPC and the service: a "register" command adds its client and answers it with the
 * player's current state; every other command goes to the router. The player's errors reach every
 * client and are kept as playback events.
 */
class IpcBridge(
    private val clientRegistry: ClientRegistry,
    private val commandRouter: CommandRouter,
    private val networkLoader: NetworkLoader,
    private val lastResponse: () -> PlayerResponse,
    private val trackStorage: EventsStorage,
) : PlayerErrorCallback {

    fun onCommand(data: Bundle, communicator: Communicator?) {
        val cmd = IpcCommand.fromBundle(data)
        if (cmd == null) {
            Logger.log("command without a name dropped")
            return
        }
        if (cmd.name == REGISTER) {
            val id = cmd.clientId
            if (id.isNullOrEmpty() || communicator == null) {
                Logger.log("register without a client id or a reply address dropped")
                return
            }
            clientRegistry.addClient(IpcClient(id, communicator))
            communicator.send(SendResponseCommand(lastResponse().copy(command = REGISTER)))
            return
        }
        commandRouter.route(cmd)
    }

    override fun onPlayerError(player: Player, exception: Throwable) {
        Logger.log("player error: ", exception)
        val state = player.state
        trackStorage.add(PlaybackEvent("error", state.currentTrack?.let { "${it.ownerId.value}_${it.id}" }, positionMs(player)))
        networkLoader.sendEvents()
        clientRegistry.notifyAllClients(PlayerResponse.of(lastResponse().command, state, exception))
    }

    private fun positionMs(player: Player): Long {
        val duration = (player.state.currentTrack?.duration ?: 0) * 1000L
        return (player.state.playingPosition * duration).toLong()
    }

    companion object {
        const val REGISTER = "register"
    }
}
