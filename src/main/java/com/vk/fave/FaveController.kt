/*
 * Sends the request that adds a video attachment to bookmarks or takes it out, then, once the API
 * confirms, updates the video's flag and tells the user with a toast.
 */
package com.vk.fave

import android.app.Activity
import com.syvitix.android.attachments.VideoAttachment
import com.vk.api.base.ApiRequest
import com.vk.dto.common.Attachment
import com.vk.fave.entities.FaveMetaInfo
import com.vk.im.R
import org.json.JSONObject
import xsna.ToastUtils

/** Bookmarks: an item is added to the user's bookmarks (fave.addVideo), or taken out when it is in them. */
object FaveController {

    @JvmStatic
    fun toggleFave(activity: Activity, attachment: Attachment, meta: FaveMetaInfo) {
        // Other attachments, or a video attachment without a video file, return without any
        // request.
        val video = (attachment as? VideoAttachment)?.videoFile ?: return
        val add = !video.isFavorite
        val request = object : ApiRequest<Boolean>(if (add) "fave.addVideo" else "fave.removeVideo") {
            // Only a response of exactly 1 counts as done; any other value changes nothing.
            override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
        }
        request.param("owner_id", video.ownerId.value)
            .param("id", video.videoId)
            .param("access_key", video.accessKey)
            .param("source", meta.source)
            .param("ref", meta.ref)
            .toUiObservable()
            .subscribe({ done ->
                if (done) {
                    // The flag is set only after confirmation, so a failed or refused request
                    // leaves it as it was.
                    video.isFavorite = add
                    ToastUtils.show(activity.getString(if (add) R.string.fave_added else R.string.fave_removed))
                }
            }, { ToastUtils.show(R.string.err_text) })
    }
}
