/*
 * Only video attachments are shared. Each becomes an AttachmentInfo of type "video" with the
 * owner, the id, the access key and the title, put in an intent to SharingActivity. Any other
 * attachment returns without opening anything.
 */
package com.vk.bridges

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syvitix.android.attachments.VideoAttachment
import com.vk.dto.common.Attachment
import com.vk.sharing.SharingActivity
import com.vk.sharing.api.dto.AttachmentInfo

/** Shares an attachment to the user's dialogs: the share screen opens with it. */
interface SharingBridge {
    fun share(context: Context, attachment: Attachment)

    companion object {
        @JvmStatic
        var impl: SharingBridge = object : SharingBridge {
            override fun share(context: Context, attachment: Attachment) {
                val info = when (attachment) {
                    is VideoAttachment -> attachment.videoFile.let {
                        // videoId is converted to Long for AttachmentInfo.
                        AttachmentInfo("video", it.ownerId.value, it.videoId.toLong(), it.accessKey, it.title)
                    }
                    else -> return
                }
                val intent = Intent(context, SharingActivity::class.java).putExtra(SharingActivity.EXTRA_ATTACHMENT, info)
                // Outside an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK, since Android
                // refuses to start an activity from such a context without it.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun instance(): SharingBridge = impl
    }
}
