package com.vk.audioipc.communication

import android.app.Notification
import com.vk.audioipc.communication.commands.outgoing.OutgoingCommand

/** Sends the service's commands to one client. */
interface Communicator {
    fun isConnected(): Boolean
    fun send(cmd: OutgoingCommand)
}

/** A client bound to the service: its id and how to reach it. Clients with the same id are one. */
class IpcClient(val id: String, private val communicator: Communicator) {
    fun getCommunicator(): Communicator = communicator

    override fun equals(other: Any?): Boolean = other is IpcClient && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

/** Where the service keeps its clients and sends them responses and notifications. */
interface ClientRegistry {
    fun addClient(client: IpcClient)

    /** Answers the client that sent the current command; the others hear of it when [notifyOtherClients]. */
    fun sendResponse(cmd: PlayerResponse, notifyOtherClients: Boolean)
    fun notifyAllClients(cmd: PlayerResponse)
}

/** Moves the service to the foreground with the player's notification, and back. */
interface ForegroundController {
    fun startForegroundNotification(notification: Notification)
    fun stopForegroundNotification(removeNotification: Boolean, notification: Notification?)
}

/** The service's current clients, for those who need them outside the service. */
class ClientListSink {
    @Volatile
    private var clients: List<IpcClient> = emptyList()

    fun update(clients: Collection<IpcClient>) {
        this.clients = clients.toList()
    }

    fun clients(): List<IpcClient> = clients

    fun contains(clientId: String): Boolean = clients.any { it.id == clientId }
}
