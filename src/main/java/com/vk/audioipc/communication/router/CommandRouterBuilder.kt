/*
 * Collects command handlers through chained with* calls and builds a CommandRouter with the client
 * list. The player handler is passed on its own and also first in the handler list, followed by
 * the queue and settings handlers when they were set.
 */
package com.vk.audioipc.communication.router

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.CommandRouter
import com.vk.audioipc.communication.handlers.impl.PlayerCommandHandler
import com.vk.audioipc.communication.handlers.impl.QueueCommandHandler
import com.vk.audioipc.communication.handlers.impl.SettingsCommandHandler

/** Builds the service's [CommandRouter]; it needs the player's handler, the others are optional. */
class CommandRouterBuilder(private val clientListSink: ClientListSink) {
    private var playerCommands: PlayerCommandHandler? = null
    private var queueCommands: QueueCommandHandler? = null
    private var settingsCommands: SettingsCommandHandler? = null

    fun withPlayerCommands(handler: PlayerCommandHandler) = apply { playerCommands = handler }

    fun withQueueCommands(handler: QueueCommandHandler) = apply { queueCommands = handler }

    fun withSettingsCommands(handler: SettingsCommandHandler) = apply { settingsCommands = handler }

    fun build(): CommandRouter {
        // Throws IllegalStateException with this message when withPlayerCommands was never called.
        val player = checkNotNull(playerCommands) { "the player's commands are needed" }
        return CommandRouter(clientListSink, player, listOfNotNull(player, queueCommands, settingsCommands))
    }
}
