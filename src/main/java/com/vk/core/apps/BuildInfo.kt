package com.vk.core.apps

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder

/**
 * The app's build, as its package tells it.
 */
object BuildInfo {

    private val packageInfo: PackageInfo by lazy {
        val context = AppContextHolder.context
        context.packageManager.getPackageInfo(context.packageName, 0)
    }

    /**
     * Names this build: its version name and code.
     */
    @JvmStatic
    fun buildId(): String = "${packageInfo.versionName}_${getVersionCode()}"

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int = packageInfo.versionCode

    @JvmStatic
    fun isDebug(): Boolean = AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun isDebugBuild(): Boolean = isDebug()

    /** A build for the app's own testers names itself so in its version name. */
    @JvmStatic
    fun isInternalBuild(): Boolean = packageInfo.versionName?.contains("internal", ignoreCase = true) == true

    /**
     * A restricted build (one for a store that takes no user-made content) says so in its
     * manifest's application meta-data "restricted_build".
     */
    @JvmStatic
    fun isBetaBuild(): Boolean = packageInfo.versionName?.contains("beta", ignoreCase = true) == true

    fun isRestrictedBuild(): Boolean {
        val context = AppContextHolder.context
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getBoolean("restricted_build", false) == true
    }

    /**
     * Startup task timings are tracked in debuggable builds only.
     */
    @JvmStatic
    fun isTrackingEnabled(): Boolean = isDebug()
}
