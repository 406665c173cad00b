/*
 * By default, offers the video as plain text through the system chooser. The subject is the title,
 * and the text is a link built from the owner id and the video id.
 */
package com.vk.bridges

import android.content.Context
import android.content.Intent
import com.vk.dto.common.VideoFile

/** Sharing of a video to other apps: the system's share sheet with the video's link. */
interface ShareBridge {
    fun share(context: Context, video: VideoFile)

    companion object {
        @JvmStatic
        var impl: ShareBridge = object : ShareBridge {
            override fun share(context: Context, video: VideoFile) {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, video.title)
                    .putExtra(Intent.EXTRA_TEXT, "https://video.example/video" + video.ownerId + "_" + video.videoId)
                val chooser = Intent.createChooser(send, video.title)
                // A context that is not an Activity has no task to start the chooser in, so
                // FLAG_ACTIVITY_NEW_TASK is added; Android refuses the start without it.
                if (context !is android.app.Activity) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(chooser)
            }
        }

        @JvmStatic
        fun instance(): ShareBridge = impl
    }
}
