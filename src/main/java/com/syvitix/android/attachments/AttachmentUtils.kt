package com.syvitix.android.attachments

import android.util.SparseArray
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import com.vk.im.R
import org.json.JSONObject

/** Reads the attachments of the API's posts and comments, and describes them in words. */
object AttachmentUtils {

    /**
     * An attachment object of the API: its "type" names the key its content stands under. Photos
     * are the kind the app holds; any other type is refused.
     */
    @JvmStatic
    fun parse(json: JSONObject, users: SparseArray<Owner>?): Attachment {
        return when (val type = json.optString("type")) {
            "photo" -> PhotoAttachment(Photo(json.getJSONObject(type)))
            else -> throw IllegalArgumentException("Unsupported attachment type: $type")
        }
    }

    /** What the attachments are, as a comment preview shows them in place of a text ("3 photos"). */
    @JvmStatic
    fun getLocalizedDescription(attachments: List<Attachment>): String {
        val photos = attachments.count { it is PhotoAttachment }
        return AppContextHolder.context.resources.getQuantityString(R.plurals.attachments_photos, photos, photos)
    }
}
