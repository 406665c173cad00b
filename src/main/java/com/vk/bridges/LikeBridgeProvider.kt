package com.vk.bridges

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.api.base.apiRequestExecutor
import com.vk.api.video.VideoAddRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/** Likes of videos and the picker that adds a video to the user's videos. */
interface LikeBridgeProvider {

    /**
     * Likes the video, or takes the like back when it is liked (likes.add / likes.delete of type
     * video); the video's flag and count follow the answer, then [onDone] runs.
     */
    fun like(video: VideoFile, context: Context, referrer: String?, onDone: () -> Unit, accessKey: String?)

    fun albumPicker(video: VideoFile): AlbumPickerBuilder

    /** The picker of where to add the video. */
    class AlbumPickerBuilder(private val video: VideoFile) {
        private var referrer: String? = null

        fun referrer(referrer: String?): AlbumPickerBuilder {
            this.referrer = referrer
            return this
        }

        fun build(): AlbumPicker = AlbumPicker(video, referrer)
    }

    /** Asks whether to add the video to the user's videos and adds it (video.add). */
    class AlbumPicker(private val video: VideoFile, private val referrer: String?) {
        fun show(context: Context) {
            AlertDialog.Builder(context)
                .setTitle(video.title)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    VideoAddRequest(video.ownerId, video.videoId, referrer, "album_picker").withAccessKey(video.accessKey)
                        .apiRequestExecutor()
                        .subscribe({ video.addedToLibrary = it != 0 }, { })
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    companion object {
        @JvmStatic
        var impl: LikeBridgeProvider = object : LikeBridgeProvider {
            override fun like(video: VideoFile, context: Context, referrer: String?, onDone: () -> Unit, accessKey: String?) {
                val like = !video.isLiked
                val request = object : ApiRequest<Int>(if (like) "likes.add" else "likes.delete") {
                    override fun parseResponse(r: JSONObject): Int = r.getJSONObject("response").getInt("likes")
                }
                request.param("type", "video")
                    .param("owner_id", video.ownerId.value)
                    .param("item_id", video.videoId)
                    .param("access_key", accessKey)
                    .param("ref", referrer)
                    .apiRequestExecutor()
                    .subscribe({ count ->
                        video.isLiked = like
                        video.likesCount = count
                        onDone()
                    }, { })
            }

            override fun albumPicker(video: VideoFile): AlbumPickerBuilder = AlbumPickerBuilder(video)
        }

        @JvmStatic
        fun instance(): LikeBridgeProvider = impl
    }
}
