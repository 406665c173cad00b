package com.vk.im.engine.models.attaches

/**
 * An audio message to play: the message [msgId] of the dialog [dialogId] that holds it, its
 * file's [url] and its [duration] in seconds.
 */
data class AudioAttach(
    val dialogId: Int,
    val msgId: Int,
    val url: String,
    val duration: Int
)
