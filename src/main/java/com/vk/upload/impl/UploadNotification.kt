package com.vk.upload.impl

import android.app.PendingIntent

/**
 * What an upload's notification says when it is done, and what a tap on it opens.
 */
object UploadNotification {
    class Params(val title: String, val text: String, val intent: PendingIntent?)
}
