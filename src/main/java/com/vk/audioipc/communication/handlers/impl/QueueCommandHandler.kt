package com.vk.audioipc.communication.handlers.impl

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.ClientRegistry
import com.vk.audioipc.communication.IpcCommand
import com.vk.audioipc.communication.PlayerResponse
import com.vk.audioipc.communication.di.ServiceLocator
import com.vk.audioipc.communication.handlers.CommandHandler

/**
 * The queue's commands: "queue_add" puts the "tracks" at the queue's end, "queue_remove" takes out
 * the track at "position" (not the current one). A wrong one is answered with its error.
 */
class QueueCommandHandler(clientRegistry: ClientRegistry, clientListSink: ClientListSink) :
    CommandHandler(clientRegistry, clientListSink) {

    override val commands: Set<String> = setOf(ADD, REMOVE)

    override fun handle(cmd: IpcCommand) {
        val player = ServiceLocator.services.getPlayer()
        val error = try {
            when (cmd.name) {
                ADD -> player.addToQueue(tracksOf(cmd.args))
                REMOVE -> player.removeFromQueue(cmd.args.getInt("position", -1))
            }
            null
        } catch (e: Exception) {
            e
        }
        respond(PlayerResponse.of(cmd.name, player.state, error))
    }

    companion object {
        const val ADD = "queue_add"
        const val REMOVE = "queue_remove"
    }
}
