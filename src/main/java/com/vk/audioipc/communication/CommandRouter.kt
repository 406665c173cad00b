package com.vk.audioipc.communication

import com.vk.audioipc.communication.handlers.CommandHandler
import com.vk.audioipc.communication.handlers.impl.PlayerCommandHandler
import com.vk.music.logging.Logger

/**
 * Hands each command to the handler that takes its name, while started. The player handler
 * learns first which client the command is from, so the response goes back to it. A command from
 * a client that has not registered is dropped.
 */
class CommandRouter(
    private val clientListSink: ClientListSink,
    private val playerCommands: PlayerCommandHandler,
    private val handlers: List<CommandHandler>,
) {
    @Volatile
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    fun route(cmd: IpcCommand) {
        if (!started) {
            Logger.log("router is stopped, dropped: ", cmd.name)
            return
        }
        val clientId = cmd.clientId
        if (clientId != null && !clientListSink.contains(clientId)) {
            Logger.log("unregistered client ", clientId, ", dropped: ", cmd.name)
            return
        }
        val handler = handlers.firstOrNull { cmd.name in it.commands }
        if (handler == null) {
            Logger.log("unknown command dropped: ", cmd.name)
            return
        }
        playerCommands.setId(clientId)
        handler.handle(cmd)
    }
}
