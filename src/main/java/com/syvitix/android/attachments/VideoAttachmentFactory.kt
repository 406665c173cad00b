package com.syvitix.android.attachments

import android.util.SparseArray
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * Builds the video attachment of an item that holds its video under "video".
 */
object VideoAttachmentFactory {
    @JvmStatic
    fun create(item: JSONObject, owners: SparseArray<Owner>?): VideoAttachment =
        VideoAttachment(VideoFile(item.getJSONObject("video")))
}
