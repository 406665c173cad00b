package com.vk.audioipc.communication

import android.os.Bundle

/**
 * A command a client sends the service: its [name] ("play", "pause", "queue_add", ...), the id of
 * the client that sent it (none for one that came with an intent) and its arguments.
 */
class IpcCommand(val name: String, val clientId: String?, val args: Bundle) {
    companion object {
        const val KEY_NAME = "cmd"
        const val KEY_CLIENT_ID = "client_id"

        /** The command a bundle holds; null when it names none. */
        fun fromBundle(bundle: Bundle): IpcCommand? {
            val name = bundle.getString(KEY_NAME)
            if (name.isNullOrEmpty()) return null
            return IpcCommand(name, bundle.getString(KEY_CLIENT_ID), bundle)
        }
    }
}
