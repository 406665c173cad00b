package com.vk.media

import android.media.ExifInterface
import com.vk.log.L
import java.io.File
import java.io.IOException

/** Reads and writes what a media file says of itself. */
class MediaFileHelper {
    /**
     * Writes [metadata] into the picture's description (its EXIF ImageDescription); nothing when
     * there is none. A file that can't take it is logged and left as it is.
     */
    fun writeMetadata(file: File, metadata: String?) {
        if (metadata.isNullOrEmpty()) {
            return
        }
        try {
            val exif = ExifInterface(file.absolutePath)
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, metadata)
            exif.saveAttributes()
        } catch (e: IOException) {
            L.e(e)
        }
    }
}
