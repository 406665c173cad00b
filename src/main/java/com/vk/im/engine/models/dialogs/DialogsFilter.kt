package com.vk.im.engine.models.dialogs

/**
 * Which dialogs a list shows; [apiName] is the filter messages.getConversations takes for it.
 */
enum class DialogsFilter(val apiName: String) {
    MAIN("all"),
    UNREAD("unread"),
    ARCHIVE("archive")
}
