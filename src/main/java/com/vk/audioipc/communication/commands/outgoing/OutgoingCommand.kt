package com.vk.audioipc.communication.commands.outgoing

import android.os.Bundle
import com.vk.audioipc.communication.PlayerResponse

/** A message from the service to a client: [what] tells its kind, the bundle holds the response. */
abstract class OutgoingCommand(val what: Int, val response: PlayerResponse) {
    fun toBundle(): Bundle = response.toBundle()

    companion object {
        const val WHAT_RESPONSE = 1
        const val WHAT_NOTIFY = 2
    }
}

/** The answer to the client's own command. */
class SendResponseCommand(response: PlayerResponse) : OutgoingCommand(WHAT_RESPONSE, response)

/** News of a command another client sent, or of the player itself. */
class NotifyClientCommand(response: PlayerResponse) : OutgoingCommand(WHAT_NOTIFY, response)
