package com.vk.core.files

import com.vk.core.util.AppContextHolder
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

object FileUtils {
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun exists(file: File?): Boolean = file != null && file.exists()

    /** The application's cache folder. */
    @JvmStatic
    fun getCacheDir(): File = AppContextHolder.context.cacheDir

    /** Deletes [file] (a folder with all it holds); true when nothing stands there afterwards. */
    @JvmStatic
    fun delete(file: File?): Boolean = file == null || file.deleteRecursively() || !file.exists()

    /** A new empty file in the cache folder. */
    @JvmStatic
    fun createTempFile(): File = File.createTempFile("tmp_", null, getCacheDir())

    /** A new file name for a video in the app's movies folder. */
    @JvmStatic
    fun createVideoFile(): File {
        val context = AppContextHolder.context
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(context.filesDir, "video")
        return File(dir, "VID_${System.currentTimeMillis()}.mp4")
    }

    /** The file's address for another app (the system camera) to write to. */
    @JvmStatic
    fun getUri(file: File): android.net.Uri = android.net.Uri.fromFile(file)

    /** Makes the file's folder and removes an older file of that name. */
    @JvmStatic
    fun prepareFile(file: File?) {
        if (file == null) return
        file.parentFile?.mkdirs()
        if (file.exists()) file.delete()
    }

    @JvmStatic
    fun isVideo(file: File?): Boolean {
        val ext = file?.extension?.lowercase() ?: return false
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        return mime?.startsWith("video/") ?: (ext == "mp4")
    }

    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && file.delete()

    /** Copies [from] to [to], replacing what stood there. */
    @JvmStatic
    fun copy(from: File, to: File) {
        from.copyTo(to, overwrite = true)
    }
}
