package shared

import android.app.ActivityManager
import android.content.Context
import com.vk.core.util.AppContextHolder

/** What the device is: a low-end one is what the system reports as a low-RAM device. */
object DevicePerformance {
    @JvmStatic
    fun isLowEnd(): Boolean {
        val am = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.isLowRamDevice ?: false
    }
}
