/*
 * Handles the repeat-mode setting: it reads the mode name from the command's args and sets it on
 * the shared player from ServiceLocator, answering with the player's state whether or not it
 * succeeded.
 */
package com.vk.audioipc.communication.handlers.impl

import com.vk.audioipc.communication.ClientListSink
import com.vk.audioipc.communication.ClientRegistry
import com.vk.audioipc.communication.IpcCommand
import com.vk.audioipc.communication.PlayerResponse
import com.vk.audioipc.communication.di.ServiceLocator
import com.vk.audioipc.communication.handlers.CommandHandler
import com.vk.audioipc.core.exception.IllegalActionException
import com.vk.music.player.LoopMode

/** The player's settings: "set_repeat" with the repeat "mode" (NONE, LIST or TRACK). */
class SettingsCommandHandler(clientRegistry: ClientRegistry, clientListSink: ClientListSink) :
    CommandHandler(clientRegistry, clientListSink) {

    override val commands: Set<String> = setOf(SET_REPEAT)

    override fun handle(cmd: IpcCommand) {
        val player = ServiceLocator.services.getPlayer()
        // The match is exact against LoopMode's constant names, so a missing "mode" (getString
        // gives null) or a differently cased name such as "list" finds nothing.
        val mode = LoopMode.values().firstOrNull { it.name == cmd.args.getString("mode") }
        if (mode == null) {
            respond(PlayerResponse.of(cmd.name, player.state, IllegalActionException("repeat mode")))
            return
        }
        player.setRepeat(mode)
        respond(PlayerResponse.of(cmd.name, player.state))
    }

    companion object {
        const val SET_REPEAT = "set_repeat"
    }
}
