/*
 * Enumerates three sync progress values: connecting, refreshing and actual.
 */
package com.vk.im.ui.components.dialogs_sync_state.vc

enum class SyncProgressInfo {
    CONNECTING,
    REFRESHING,
    ACTUAL
}
