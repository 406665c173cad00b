package com.vk.im.engine.models

/**
 * The state of the engine's background sync with the server.
 */
enum class ImBgSyncState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    REFRESHING,
    REFRESHED
}
