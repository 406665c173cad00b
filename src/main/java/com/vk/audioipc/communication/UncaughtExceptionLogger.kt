package com.vk.audioipc.communication

import com.vk.audioipc.communication.commands.outgoing.NotifyClientCommand
import com.vk.audioipc.communication.di.ServiceLocator
import com.vk.music.logging.Logger

/**
 * Logs a crash of the player's process and tells the clients in [clientListSink] of it before
 * the handler that was there before goes on with the crash.
 */
class UncaughtExceptionLogger(private val clientListSink: ClientListSink) : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        .let { if (it is UncaughtExceptionLogger) it.previous else it }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        Logger.log("crash on ", thread.name, ": ", e)
        runCatching {
            val response = PlayerResponse.of("crash", ServiceLocator.services.getPlayer().state, e)
            clientListSink.clients().forEach { it.getCommunicator().send(NotifyClientCommand(response)) }
        }.onFailure { Logger.log("clients not told of the crash: ", it) }
        previous?.uncaughtException(thread, e)
    }
}
