package com.vk.im.engine.models.queue

/**
 * One queue the long-polling server is asked about: its access [key] and the last event
 * timestamp [ts] seen on it.
 */
data class QueueParam(
    val key: String,
    val ts: String
)
