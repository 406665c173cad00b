package common

import android.os.Build
import com.vk.core.util.AppContextHolder

/** Which app installed this one. */
object InstallerInfo {
    /** The installer's package name, or null when the app was not installed by a store (e.g. by adb). */
    @JvmStatic
    fun getInstallerPackage(): String? {
        val context = AppContextHolder.context
        val pm = context.packageManager
        return try {
            if (Build.VERSION.SDK_INT >= 30) {
                pm.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            null
        }
    }
}
