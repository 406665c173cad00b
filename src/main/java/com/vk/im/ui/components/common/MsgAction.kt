/*
 * Per-message actions such as retry, reply, forward, edit, delete and pinning.
 */
package com.vk.im.ui.components.common

enum class MsgAction {
    RETRY, REPLY, FORWARD, COPY, EDIT, DELETE, SPAM, PIN, UNPIN
}
