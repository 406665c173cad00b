package com.vk.im.engine.events

/**
 * The dialogs changed on the server: a message was sent, edited or deleted in [dialogId].
 */
class OnDialogsChangedEvent(source: Any?, val dialogId: Long) : Event(source)
