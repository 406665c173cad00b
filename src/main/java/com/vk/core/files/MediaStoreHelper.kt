package com.vk.core.files

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.MimeTypeMap
import com.vk.core.util.AppContextHolder
import java.io.File

/** Puts the app's photos and videos into the device's gallery. */
object MediaStoreHelper {

    /** Makes the gallery see [file] where it lies. */
    @JvmStatic
    fun addToGallery(context: Context, file: File, mimeType: String?) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mimeType ?: mimeTypeOf(file)), null)
    }

    /** Copies [file] into the gallery's pictures or movies and has the media store record it; gives the copy. */
    @JvmStatic
    fun saveToGallery(context: Context, file: File, mimeType: String?): File {
        val type = mimeType ?: mimeTypeOf(file)
        val video = type?.startsWith("video/") == true
        val dir = Environment.getExternalStoragePublicDirectory(if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val copy = file.copyTo(File(dir, file.name), overwrite = true)
        // The media store takes no file path (_data) from apps since Android 10: the scanner records the copy.
        addToGallery(context, copy, type)
        return copy
    }

    @JvmStatic
    fun copyToGallery(file: File) = saveToGallery(AppContextHolder.context, file, null)

    private fun mimeTypeOf(file: File): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
}
