package com.vk.bridges

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.vk.core.util.KeyboardUtils
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Settings of the video upload and playback side that other parts of the app read.
 */
interface UploadBridge {

    /** Media quality stats go to the secondary service ids (5d60 to 5d62). */
    fun useSecondarySvcids(): Boolean

    /** Video and network quality go to Vigo. */
    fun isVigoEnabled(): Boolean

    /** The Vigo client's connect timeout, in milliseconds. */
    fun vigoConnectTimeout(): Long

    /** The Vigo client's read timeout, in milliseconds. */
    fun vigoReadTimeout(): Long

    /** Adds a video by its link to the owner [targetId]. */
    fun openLink(activity: Activity, targetId: Int) = videoBridge().addVideoByLink(activity, targetId)

    /** The video's menu: share it or copy its link. */
    fun show(activity: Activity, video: VideoFile, referrer: String?) {
        val link = "https://video.example/video" + video.ownerId + "_" + video.videoId
        AlertDialog.Builder(activity)
            .setTitle(video.title)
            .setItems(arrayOf(activity.getString(R.string.video_menu_share), activity.getString(R.string.video_menu_copy_link))) { _, which ->
                if (which == 0) {
                    ShareBridge.instance().share(activity, video)
                } else {
                    KeyboardUtils.copyText(activity, link)
                }
            }
            .show()
    }

    companion object {
        private const val DEFAULT_VIGO_TIMEOUT_MS = 10_000L

        /** The bridge the app runs with: the server's toggle decides. */
        @JvmStatic
        var impl: UploadBridge = object : UploadBridge {
            override fun useSecondarySvcids(): Boolean = FeatureManager.isEnabled(Features.Type.FEATURE_VIDEO_SECONDARY_SVCIDS)

            override fun isVigoEnabled(): Boolean = FeatureManager.isEnabled(Features.Type.FEATURE_VIDEO_VIGO)

            // The vigo toggle's value: {"connect_timeout": ms, "read_timeout": ms}.
            override fun vigoConnectTimeout(): Long = vigoTimeout("connect_timeout")

            override fun vigoReadTimeout(): Long = vigoTimeout("read_timeout")

            private fun vigoTimeout(name: String): Long =
                FeatureManager.getToggle(Features.Type.FEATURE_VIDEO_VIGO)?.asJson()?.optLong(name, DEFAULT_VIGO_TIMEOUT_MS) ?: DEFAULT_VIGO_TIMEOUT_MS
        }

        @JvmStatic
        fun get(): UploadBridge = impl

        @JvmStatic
        fun instance(): UploadBridge = impl
    }
}
