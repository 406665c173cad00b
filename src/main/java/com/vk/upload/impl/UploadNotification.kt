package com.vk.upload.impl

import android.app.PendingIntent

/**
 * What an upload's notification says when it is done, and what a tap on it opens.
 */
class UploadNotification(private val uploadId: Int, private val state: State, private val progress: Int = 0, private val total: Int = 0) {
    enum class State { PROGRESS, DONE, FAILED }

    fun getUploadId() = uploadId

    fun getState() = state

    fun getProgress() = progress

    fun getTotal() = total

    class Params(val title: String, val text: String, val intent: PendingIntent?)

    /** The notification's texts and tap, put together into [Params]. */
    class Builder(private val title: String, private val text: String, private val intent: PendingIntent?) {
        fun build(): Params = Params(title, text, intent)
    }
}
