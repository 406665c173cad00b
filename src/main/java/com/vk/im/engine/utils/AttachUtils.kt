package com.vk.im.engine.utils

import com.vk.im.engine.models.attaches.AttachDoc
import java.net.URLConnection

/**
 * Helpers over attaches.
 */
object AttachUtils {

    private const val UNKNOWN_MIME_TYPE = "application/octet-stream"

    /**
     * The MIME type of [doc] by its file extension; an unknown or missing extension gives the
     * generic binary type.
     */
    @JvmStatic
    fun getMimeType(doc: AttachDoc): String {
        val ext = doc.extension.trim().trimStart('.').lowercase()
        if (ext.isEmpty()) {
            return UNKNOWN_MIME_TYPE
        }
        return URLConnection.guessContentTypeFromName("file.$ext") ?: UNKNOWN_MIME_TYPE
    }
}
