/*
 * Four connection and refresh states that the dialogs header can show.
 */
package com.vk.im.ui.components.dialogs_header.vc;

public enum HeaderInfo {

    WAIT_FOR_NETWORK,
    CONNECTING,
    CONNECTED,
    REFRESHING
}
