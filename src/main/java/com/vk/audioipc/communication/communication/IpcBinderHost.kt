package com.vk.audioipc.communication.communication

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.vk.audioipc.communication.Communicator
import com.vk.audioipc.communication.IpcBridge
import com.vk.audioipc.communication.commands.outgoing.OutgoingCommand
import com.vk.music.logging.Logger

/**
 * The service's end of the IPC: a [Messenger] whose binder the bound clients get. Each message's
 * data is a command for the bridge; its replyTo is where the client hears back.
 */
class IpcBinderHost(private val bridge: IpcBridge) {
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            bridge.onCommand(msg.data, msg.replyTo?.let { MessengerCommunicator(it) })
        }
    }
    private val messenger = Messenger(handler)

    val binder: IBinder
        get() = messenger.binder

    /** A command that came with an intent (the "actionIpc" bundle): nobody to answer. */
    fun handle(bundle: Bundle?) {
        bundle?.let { bridge.onCommand(it, null) }
    }
}

/** Reaches a client through its [Messenger]; one failed send marks the client gone. */
class MessengerCommunicator(private val messenger: Messenger) : Communicator {
    @Volatile
    private var failed = false

    override fun isConnected(): Boolean = !failed && messenger.binder.isBinderAlive

    override fun send(cmd: OutgoingCommand) {
        val msg = Message.obtain(null, cmd.what)
        msg.data = cmd.toBundle()
        try {
            messenger.send(msg)
        } catch (e: RemoteException) {
            Logger.log("client is gone: ", e)
            failed = true
        }
    }
}
