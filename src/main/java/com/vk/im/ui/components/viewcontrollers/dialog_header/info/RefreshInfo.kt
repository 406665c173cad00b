/*
 * Lists five connection and refresh states, from disconnected to refreshing.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_header.info

enum class RefreshInfo {
    DISCONNECTED, WAIT_FOR_NETWORK, CONNECTING, CONNECTED, REFRESHING
}
