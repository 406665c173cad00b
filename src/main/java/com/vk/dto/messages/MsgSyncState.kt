package com.vk.dto.messages

/**
 * Where a message stands in its sync with the server: sent and stored there (DONE), still on its
 * way (IN_PROGRESS), or failed to send (ERROR).
 */
enum class MsgSyncState {
    DONE,
    IN_PROGRESS,
    ERROR
}
