package xsna

import android.app.ActivityManager
import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * Whether the device is one where heavier avatars are held back: a low-RAM device.
 */
object StoryAvatarRestriction {
    @JvmStatic
    fun isRestricted(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return manager?.isLowRamDevice == true
    }
}
