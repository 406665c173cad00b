/*
 * One helper, built on first use: 120 dp thumbnails, with two rows preloaded.
 */
package bridges

import com.vk.core.util.Screen

object ThumbnailHelpers {
    private val helper by lazy { ThumbnailHelper(ThumbnailHelper.PreviewConfig(Screen.dp(120), 2)) }

    @JvmStatic
    fun get(): ThumbnailHelper = helper
}
