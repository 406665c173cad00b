package com.vk.stat

import android.content.Context
import android.content.Intent
import android.os.Environment
import java.io.File

/**
 * What the start report learns from the intent that started the app and from its folders: a link
 * (a view intent with an address), a companion app, or the launcher; the sizes of the app's own
 * folders on the device and on external storage, and of its downloaded videos and music there.
 */
class IntentStartInfo(private val context: Context, private val intent: Intent?) : AppStartInfoProvider {

    override fun getSource(): String = when {
        intent?.action == Intent.ACTION_VIEW && intent.data != null -> "link"
        common.CompanionIntents.getAppId(intent).isNotEmpty() -> "companion"
        else -> "launcher"
    }

    override fun calculateStorageSize(): AppStartInfoProvider.StorageSize {
        val external = context.getExternalFilesDir(null)?.parentFile
        return AppStartInfoProvider.StorageSize(
            sizeOf(context.filesDir?.parentFile),
            sizeOf(external),
            sizeOf(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)),
            sizeOf(File(context.filesDir, Environment.DIRECTORY_MUSIC)),
            sizeOf(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC))
        )
    }

    private fun sizeOf(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        file.isDirectory -> file.listFiles().orEmpty().sumOf { sizeOf(it) }
        else -> file.length()
    }
}
