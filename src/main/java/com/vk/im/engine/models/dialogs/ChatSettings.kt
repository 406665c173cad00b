package com.vk.im.engine.models.dialogs

/**
 * The settings of a chat dialog: its title and whether it is a channel, where only admins write.
 */
class ChatSettings(val title: String, val isChannel: Boolean, val membersCount: Int = 0)
