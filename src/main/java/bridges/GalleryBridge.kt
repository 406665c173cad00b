/*
 * Gives the gallery one shared picture decoder and the storage permissions to ask for on the
 * running Android version, both reached through get().
 */
package bridges

import android.Manifest
import android.os.Build
import com.vk.core.util.AppContextHolder
import imaging.ImageProvider

/** What the gallery takes from the app: its picture decoder and the storage permissions to ask. */
class GalleryBridge private constructor() {
    class PermissionsConfig(val permissions: Array<String>)

    /**
     * Built on first use from the app's content resolver; the default lazy is synchronized, so
     * every thread gets the same provider.
     */
    private val imageProvider by lazy { ImageProvider(AppContextHolder.context.contentResolver) }

    fun imageProvider(): ImageProvider = imageProvider

    fun permissionsConfig(): PermissionsConfig = PermissionsConfig(
        if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    )

    companion object {
        private val instance = GalleryBridge()

        @JvmStatic
        fun get(): GalleryBridge = instance
    }
}
