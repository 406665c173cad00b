/*
 * Holds a conversation's plain values as mutable properties with defaults. It has no
 * serialization, and toString shows only id, title and write permission.
 */
package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.WritePermission

/**
 * A conversation as the history request returns it.
 */
class Dialog2 {
    var id: Int = 0
    var title: String = ""
    var isSpecial: Boolean = false
    var isGroup: Boolean = false
    var writePermission: WritePermission = WritePermission.ENABLED
    /**
     * The bot keyboard is kept as a nullable string, null by default.
     */
    var botKeyboard: String? = null
    var isRemovedFromChat: Boolean = false
    var isExcludedFromChat: Boolean = false
    var unreadCount: Int = 0
    var inReadMsgId: Int = 0
    var outReadMsgId: Int = 0
    var lastMsgId: Int = 0

    override fun toString(): String = "Dialog2(id=$id, title=$title, writePermission=$writePermission)"
}
