package com.vk.core.files

import java.io.File

/**
 * The app's private storage: each [PrivateSubdir] is a folder of the external app folder when
 * there is one, else of the internal one.
 */
class PrivateFiles(private val internalRoot: File, private val externalRoot: File?) {

    enum class StorageType { INTERNAL, EXTERNAL }

    class Location(val dir: File, val storageType: StorageType)

    /** The subdir's folder, made if missing. */
    fun resolve(subdir: PrivateSubdir): Location {
        val external = externalRoot
        val location = if (external != null) {
            Location(File(external, subdir.dirName), StorageType.EXTERNAL)
        } else {
            Location(File(internalRoot, subdir.dirName), StorageType.INTERNAL)
        }
        location.dir.mkdirs()
        return location
    }

    /** A new empty file in the subdir's folder, named [name] or else by the time, with [extension]. */
    fun createFile(subdir: PrivateSubdir, name: String?, extension: String): File {
        val file = File(resolve(subdir).dir, "${name ?: System.nanoTime().toString()}.$extension")
        file.createNewFile()
        return file
    }

    /** The file [name].[extension] of the subdir's folder, made or not. */
    fun getFile(subdir: PrivateSubdir, name: String, extension: String): File = File(resolve(subdir).dir, "$name.$extension")

    /** Deletes what the subdir's folder holds; the folder stays. */
    fun clear(subdir: PrivateSubdir) {
        resolve(subdir).dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
