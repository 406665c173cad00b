/*
 * Passes upload tasks and their notification to UploadIds, which runs the tasks in the background.
 */
package uploader

import com.syvitix.android.upload.UploadIds
import com.syvitix.android.upload.UploadNotification
import com.vk.upload.impl.UploadNotification as UploadNotificationParams
import uploads.UploadTask

/**
 * Runs uploads in the background (through UploadIds), with their notification.
 */
object Uploader {
    @JvmStatic
    fun setNotification(task: UploadTask, params: UploadNotificationParams.Params) {
        // Only the title, text and intent are carried over into UploadIds' own notification info.
        UploadIds.setNotification(task, UploadNotification.Info(params.title, params.text, params.intent))
    }

    @JvmStatic
    fun start(task: UploadTask) {
        UploadIds.start(task)
    }
}
