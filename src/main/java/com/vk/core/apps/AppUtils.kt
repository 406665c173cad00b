package com.vk.core.apps

import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder

object AppUtils {

    /** Whether the device has the app of this package; an empty or null name has none. */
    @JvmStatic
    fun isAppInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            AppContextHolder.context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
