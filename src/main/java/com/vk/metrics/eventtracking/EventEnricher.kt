package com.vk.metrics.eventtracking

import android.app.Application
import android.os.Build

/**
 * The app and device facts every event carries: the app's package and version, the device model
 * and the Android version. Read once, at [init].
 */
object EventEnricher {
    @Volatile
    private var info: Map<String, Any?> = emptyMap()

    fun init(app: Application) {
        val pkg = runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()
        @Suppress("DEPRECATION")
        info = mapOf(
            "app_package" to app.packageName,
            "app_version" to pkg?.versionName,
            "app_build" to pkg?.versionCode,
            "device_model" to Build.MODEL,
            "device_manufacturer" to Build.MANUFACTURER,
            "os_version" to Build.VERSION.RELEASE,
            "os_sdk" to Build.VERSION.SDK_INT,
        )
    }

    fun info(): Map<String, Any?> = info
}
