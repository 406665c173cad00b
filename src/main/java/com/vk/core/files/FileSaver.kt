package com.vk.core.files

import android.os.Environment
import com.vk.core.util.AppContextHolder
import java.io.File

/**
 * Keeps a copy of a photo made in the camera in the app's pictures folder, named by the time and
 * the theme it was made in.
 */
object FileSaver {

    fun saveFile(file: File, themeIndex: Int): File {
        val context = AppContextHolder.context
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        return file.copyTo(File(dir, "IMG_${System.currentTimeMillis()}_$themeIndex.${file.extension.ifEmpty { "jpg" }}"), overwrite = true)
    }
}
