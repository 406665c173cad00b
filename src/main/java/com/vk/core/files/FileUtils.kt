package com.vk.core.files

import com.vk.core.util.AppContextHolder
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
}
