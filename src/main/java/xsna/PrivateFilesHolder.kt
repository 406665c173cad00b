package xsna

import com.vk.core.files.PrivateFiles
import com.vk.core.util.AppContextHolder

/** The app's one [PrivateFiles], over the application's files folders. */
object PrivateFilesHolder {
    val privateFiles: PrivateFiles by lazy {
        val context = AppContextHolder.context
        PrivateFiles(context.filesDir, context.getExternalFilesDir(null))
    }
}
