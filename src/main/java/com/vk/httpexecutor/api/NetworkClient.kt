package com.vk.httpexecutor.api

/**
 * The app's HTTP clients, one per kind of traffic (see xsna.NetworkClients).
 */
interface NetworkClient {
    enum class ClientType {
        CLIENT_DEFAULT,
        CLIENT_PLAYER
    }
}
